// Stand-in for Google Play services Tasks (not served): a result that is set once.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private boolean complete;
    private TResult result;

    /** Sets the result unless one is set already; true if this call set it. */
    public synchronized boolean trySetResult(TResult result) {
        if (complete) {
            return false;
        }
        this.result = result;
        complete = true;
        return true;
    }
}
