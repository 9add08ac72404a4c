/*
 * Immutable set of exactly one element. Membership, the hash and the text form all delegate to
 * that element, and asList and iterator each return a new SingletonElements.
 */
package app.util;

import java.util.Iterator;

public final class SingletonImmutableSet extends ImmutableSetBase {
   public final transient Object element;

   public SingletonImmutableSet(Object element) {
      this.element = element;
   }

   @Override
   public final ImmutableListBase asList() {
      return new SingletonElements(this.element);
   }

   @Override
   public final boolean contains(Object other) {
      // This calls equals on the stored element, so the element must be non-null.
      return this.element.equals(other);
   }

   @Override
   public final void copyInto(Object[] array) {
      // Only slot 0 is written, so the caller must pass an array of length at least 1.
      array[0] = this.element;
   }

   @Override
   public final int hashCode() {
      return this.element.hashCode();
   }

   @Override
   public final Iterator iterator() {
      return new SingletonElements(this.element);
   }

   @Override
   public final int size() {
      return 1;
   }

   @Override
   public final String toString() {
      return TextJoiner.join("[", this.element.toString(), "]");
   }
}
