package app.outcome;

import result.FailureKt;

/**
 * Helpers for creating and completing result handlers.
 */
public abstract class OutcomeKt {

    /**
     * Passes the value to the handler's success path, or to its failure path
     * when the value carries a failure.
     */
    public static final boolean deliver(ResultHandler handler, Object value) {
        Throwable exception = FailureKt.exceptionOrNull(value);
        // Exactly one path runs, and its boolean is returned unchanged.
        return exception == null ? handler.onSuccess(value) : handler.onFailure(exception);
    }

    /**
     * Wraps a Callback into a [ResultHandler].
     */
    public static final ResultHandler fromCallback(final Callback callback) {
        return new CallbackResultHandler(callback);
    }

    /**
     * Default-argument variant: when bit 0 of the mask is set, the callback defaults to null.
     */
    public static ResultHandler fromNullableCallback$default(Callback callback, int mask, Object obj) {
        // Bit 0 set means the caller omitted the argument, so null overrides whatever value was
        // passed.
        if ((mask & 1) != 0) {
            callback = null;
        }
        // A null callback is still wrapped.
        return fromCallback(callback);
    }
}
