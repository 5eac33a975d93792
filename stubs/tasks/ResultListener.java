// Stand-in for the games service's completion listener (the service is not reached here).
package tasks;

public interface ResultListener<T> {
    void onResult(Result<T> result);
}
