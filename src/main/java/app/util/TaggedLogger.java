/*
 * Abstract base that carries an integer type code plus abstract record, I/O and future hooks.
 * createForClass chooses a Dalvik or JVM subclass named after the class's simple name.
 */
package app.util;

import java.util.Set;

public abstract class TaggedLogger {
   public final int type;

   public TaggedLogger(int type) {
      this.type = type;
   }

   @Override
   public final String toString() {
      // Only type 6 prints the wrapped value. Every other type falls back to Object's identity
      // string.
      switch (type) {
         case 6:
            return getValue().toString();
         default:
            return super.toString();
      }
   }

   public TaggedLogger(Object source) {
      // The source argument is ignored, and the type is set to 10.
      this.type = 10;
   }

   public static TaggedLogger createForClass(Class clazz) {
      String name =
              clazz.getSimpleName();
      String type = System.getProperty("java.vm.name");
      // The java.vm.name property is compared ignoring case. Android reports Dalvik there, so it
      // gets the Dalvik subclass.
      boolean dvm = type.equalsIgnoreCase("Dalvik");
      return
              dvm ? new DalvikTaggedLogger(name) : new JvmTaggedLogger(name);
   }

   public abstract TaggedLogger child(Object value);

   public abstract void collect(Record record, Set target);

   public abstract RecordWriter getRecorder();

   public abstract RecordReader getReader();

   public abstract RecordFactory getFactory();

   public abstract Object getValue();

   public abstract int sizeOf(Record record);

   public abstract FutureResult toFuture();

   public abstract void writeBytes(byte[] bytes, int offset, int length);

   public abstract void writeString(String text);
}
