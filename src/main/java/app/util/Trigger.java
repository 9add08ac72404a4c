/*
 * Single-method callback, with EmptyTrigger as the do-nothing implementation.
 */
package app.util;

public interface Trigger {
   void fire();

   final class EmptyTrigger implements Trigger {
      @Override
      public final void fire() {
      }
   }
}
