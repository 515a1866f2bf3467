package app.outcome;

/**
 * Receives a result on exactly one of its two paths.
 */
public interface ResultHandler {

    boolean onSuccess(Object value);

    boolean onFailure(Throwable exception);
}
