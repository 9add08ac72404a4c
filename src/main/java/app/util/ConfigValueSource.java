/*
 * Abstract named value that reports whether it is enabled or default.
 */
package app.util;

public abstract class ConfigValueSource {
   public ConfigValueSource() {}

   public abstract boolean isEnabled();

   public abstract boolean isDefault();

   public abstract String getName();
}
