/*
 * Checks OutcomeKt's delivery through a handler built from a Callback. A plain value reaches
 * onSuccess, and a Failure reaches onFailure with its exception. The boolean returned says whether
 * a callback took it.
 */
package app.outcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import result.Failure;

public class OutcomeKtTest {

    private final List<Object> told = new ArrayList<>();

    private final Callback callback = new Callback() {
        @Override public void onSuccess(Object value) {
            // The "success " prefix tells value entries apart from the exception entries that
            // onFailure adds.
            told.add("success " + value);
        }

        @Override public void onFailure(Throwable exception) {
            told.add(exception);
        }
    };

    @Test
    public void valueReachesTheCallbacksSuccessPath() {
        assertTrue(OutcomeKt.deliver(OutcomeKt.fromCallback(callback), "x"));

        assertEquals(List.of("success x"), told);
    }

    @Test
    public void failureAndOmittedCallbackTakeTheirPaths() {
        IllegalStateException exception = new IllegalStateException("lost");

        assertTrue(OutcomeKt.deliver(OutcomeKt.fromCallback(callback), new Failure(exception)));
        // Bit 1 of the $default mask makes the callback argument take its default, so the callback
        // passed here is ignored. deliver returns false and told gains nothing.
        assertFalse(OutcomeKt.deliver(OutcomeKt.fromNullableCallback$default(callback, 1, null), "x"));

        assertEquals(List.of(exception), told);
    }
}
