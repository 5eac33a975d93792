// Stand-in for the games service's task result (the service is not reached here): a finished
// result, a value on success.
package tasks;

import android.os.Handler;
import android.os.Looper;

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
     * Hands this finished result to the listener on the main thread, after the caller returns, as
     * the games service does; never inside this call.
     */
    public void load(final ResultListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(Result.this);
            }
        });
    }
}
