package app.util;

/**
 * Type of the list views that ImmutableSetBase.asList returns. It declares no members.
 */
public abstract class ImmutableListBase {
}
