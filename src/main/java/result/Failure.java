package result;

/**
 * A failed value: it carries the Throwable that caused it.
 */
public final class Failure {

    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
