package result;

/**
 * Helpers for failed values.
 */
public abstract class FailureKt {

    /**
     * The exception that a failed value carries, null for any other value.
     */
    public static final Throwable exceptionOrNull(Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }
}
