package app.util;

/**
 * Outcome of a background task: the error it recorded, if any.
 */
public class TaskResult {
    private Exception error;

    public void setError(Exception error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }
}
