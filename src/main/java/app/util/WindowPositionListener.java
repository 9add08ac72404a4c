/*
 * Passes window moves to the owner's position target. The frame's top-left corner repositions the
 * view and is recorded in the shared position state.
 */
package app.util;

import android.graphics.Rect;

public final class WindowPositionListener
        implements PositionChangeListener {

    public final PositionOwner owner;

    public WindowPositionListener(PositionOwner manager) {
        owner = manager;
    }

    @Override
    public final void onPositionChanged(WindowPlacement windowInfo) {
        PositionTarget jsManager = owner.getPositionTarget();
        Rect visibleDisplayFrame = windowInfo.frame;
        int x = visibleDisplayFrame.left;
        int y = visibleDisplayFrame.top;
        PositionedView js = jsManager.positionView;
        // The view and the state may each be absent, and each is updated only when it is non-null.
        if (js != null) {
            js.moveTo(x, y);
        }
        PositionState request = jsManager.positionState;
        if (request != null) {
              // Left and top are written together under the state's lock, so a reader that holds
              // the lock never sees one coordinate updated without the other.
              synchronized (request.lock) {
                  request.left = x;
                  request.top = y;
              }
          }
    }
}
