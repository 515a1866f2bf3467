package app.outcome;

/**
 * A [ResultHandler] that passes each path on to a Callback; its boolean says whether a callback took
 * it, false for a null callback.
 */
public final class CallbackResultHandler implements ResultHandler {

    private final Callback callback;

    public CallbackResultHandler(Callback callback) {
        this.callback = callback;
    }

    @Override public boolean onSuccess(Object value) {
        if (callback == null) {
            return false;
        }
        callback.onSuccess(value);
        return true;
    }

    @Override public boolean onFailure(Throwable exception) {
        if (callback == null) {
            return false;
        }
        callback.onFailure(exception);
        return true;
    }
}
