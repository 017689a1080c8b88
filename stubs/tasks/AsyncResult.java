/* Stand-in for Play services' Task under its second name (not served here): the same as TaskResult. */
package tasks;

public class AsyncResult<T> extends TaskResult<T> {
    public AsyncResult(boolean successful) {
        super(successful);
    }
}
