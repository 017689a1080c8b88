package tasks;

/** Stand-in for Play services' OnCompleteListener (not served here). */
public interface TaskCompleteListener<T> {
    void onComplete(TaskResult<T> task);
}
