// Stand-in for the games service's task result (the service is not reached here): a finished
// result, a value on success.
package tasks;

public class Result<T> {
    private final boolean success;
    private final T value;

    public Result(boolean success, T value) {
        this.success = success;
        this.value = value;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getValue() {
        return value;
    }

    /**
     * The result is already finished, so the listener is called at once, with this result.
     */
    public void load(ResultListener<T> listener) {
        listener.onResult(this);
    }
}
