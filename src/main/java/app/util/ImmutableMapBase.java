/*
 * Read-only Map base whose view and query methods cast this object to ArrayBackedMap and read its
 * size and entries array. The entry set, key set and values views are built on first use and kept
 * in transient fields, so after deserialization they start null and are rebuilt. Every mutator
 * throws UnsupportedOperationException.
 */
package app.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ImmutableMapBase implements Map, Serializable {
   /**
    * These are lazily filled view caches. A check-then-assign race only builds a duplicate view,
    * and the last assignment wins.
    */
   public transient EntrySetView entrySetCache;
   public transient KeySetView keySetCache;
   public transient ArrayValuesList valuesCache;

   @Override
   @Deprecated
   public final void clear() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean containsKey(Object key) {
      // This goes through get, so a key whose value comes back as null counts as absent.
      return this.get(key) != null;
   }

   @Override
   public final boolean containsValue(Object value) {
      CollectionBase values = this.valuesCache;
      if (values == null) {
         ArrayBackedMap map = (ArrayBackedMap)this;
         // Selector 1 builds the values list, while keySet passes 0 for its key list. The same
         // cached list also backs values().
         values = this.valuesCache = new ArrayValuesList(1, map.size, map.entries);
      }

      return values.contains(value);
   }

   @Override
   public final Set entrySet() {
      EntrySetView entrySet = this.entrySetCache;
      if (entrySet == null) {
         ArrayBackedMap map = (ArrayBackedMap)this;
         entrySet = this.entrySetCache = new EntrySetView(map, map.entries, map.size);
      }

      return entrySet;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else if (other instanceof Map) {
         Map map = (Map)other;
         // Two maps are equal when their entry sets are equal, as the Map contract requires, so
         // the implementation class does not matter.
         result = this.entrySet().equals(map.entrySet());
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public abstract Object get(Object key);

   @Override
   public final Object getOrDefault(Object key, Object defaultValue) {
      // A null from get counts as absent, so a key stored with a null value also yields the
      // default.
      Object value = this.get(key);
      if (value == null) {
         value = defaultValue;
      }

      return value;
   }

   @Override
   public final int hashCode() {
      EntrySetView entrySet = this.entrySetCache;
      if (entrySet == null) {
         ArrayBackedMap map = (ArrayBackedMap)this;
         entrySet = this.entrySetCache = new EntrySetView(map, map.entries, map.size);
      }

      // The hash is the sum of the entry hash codes, so it does not depend on order and stays
      // consistent with equals. Overflow wraps. For example, entries hashing to 3 and 5 give 8.
      Iterator iterator = entrySet.iterator();

      int hash = 0;
      while (true) {
         EntryIterator entryIterator = (EntryIterator)iterator;
         if (!entryIterator.hasNext()) {
            return hash;
         }
         Object entry = entryIterator.next();
         hash += entry != null ? entry.hashCode() : 0;
      }
   }

   @Override
   public final boolean isEmpty() {
      boolean empty;
      // This reads the concrete size field directly instead of building any view.
      if (((ArrayBackedMap)this).size == 0) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   @Override
   public final Set keySet() {
      KeySetView keySet = this.keySetCache;
      if (keySet == null) {
         ArrayBackedMap map = (ArrayBackedMap)this;
         ArrayValuesList keys = new ArrayValuesList(0, map.size, map.entries);
         keySet = this.keySetCache = new KeySetView(map, keys);
      }

      return keySet;
   }

   @Override
   @Deprecated
   public final Object put(Object key, Object value) {
      throw new UnsupportedOperationException();
   }

   @Override
   @Deprecated
   public final void putAll(Map map) {
      throw new UnsupportedOperationException();
   }

   @Override
   @Deprecated
   public final Object remove(Object key) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final String toString() {
      int size = ((ArrayBackedMap)this).size;
      if (size >= 0) {
         // The capacity estimate is 8 characters per entry. It is computed as a long and capped at
         // 2^30 so a huge size cannot overflow the int. For example, size 3 reserves 24.
         StringBuilder builder = new StringBuilder((int)Math.min((long)size * 8L, 1073741824L));
         builder.append('{');
         boolean first = true;
         Iterator iterator = ((EntrySetView)this.entrySet()).iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            // The separator goes before every entry except the first, which gives output such as
            // {a=1, b=2}, and {} when the map is empty.
            if (!first) {
               builder.append(", ");
            }

            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
            first = false;
         }

         builder.append('}');
         return builder.toString();
      } else {
         // A negative size is rejected, with the value included in the message.
         throw new IllegalArgumentException(MessageText.concat("size cannot be negative but was: ", size));
      }
   }

   @Override
   public final Collection values() {
      ArrayValuesList values = this.valuesCache;
      if (values == null) {
         ArrayBackedMap map = (ArrayBackedMap)this;
         values = this.valuesCache = new ArrayValuesList(1, map.size, map.entries);
      }

      return values;
   }
}
