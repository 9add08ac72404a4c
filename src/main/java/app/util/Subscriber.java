package app.util;

/**
 * Event subscriber type that AbstractSubscriber implements. It declares no members.
 */
public interface Subscriber {
}
