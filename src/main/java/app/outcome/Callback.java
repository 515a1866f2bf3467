package app.outcome;

/**
 * The callback that a caller hands in: told the value on success and the exception on failure.
 */
public interface Callback {

    void onSuccess(Object value);

    void onFailure(Throwable exception);
}
