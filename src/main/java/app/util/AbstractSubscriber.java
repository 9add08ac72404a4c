/*
 * Empty abstract base for Subscriber implementations; it adds no members.
 */
package app.util;

public abstract class AbstractSubscriber implements Subscriber {
}
