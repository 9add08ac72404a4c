/*
 * Closeable, flushable destination that takes counted byte writes from a DataBuffer and has a
 * timeout.
 */
package app.util;

import java.io.Closeable;
import java.io.Flushable;

public interface ByteSink extends Closeable, Flushable {
   @Override
   void close();

   SinkTimeout timeout();

   @Override
   void flush();

   void write(DataBuffer source, long byteCount);
}
