/* Stand-in for Play services' Task (not served here): a task that is already complete, successfully or not. */
package tasks;

import android.app.Activity;

public class TaskResult<T> {
    private final boolean successful;

    public TaskResult(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** The task is complete, so the listener runs at once. */
    public TaskResult<T> addOnCompleteListener(Activity activity, TaskCompleteListener<T> listener) {
        // Here the listener runs inline, while Play services posts it to the main thread.
        listener.onComplete(this);
        return this;
    }
}
