package app.util;

/**
 * State type that ViewDataCollector.fillViewData takes. It declares no members.
 */
public final class ViewDataState {
}
