/* Stand-in for Play services' OnCompleteListener (not served here). */
package tasks;

public interface TaskCompleteListener<T> {
    void onComplete(TaskResult<T> task);
}
