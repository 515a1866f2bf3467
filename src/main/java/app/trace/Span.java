/*
 * A no-op span: every hook does nothing, open returns the shared NONE_KEY and getEpoch returns
 * NONE_EPOCH.
 */
package app.trace;

public class Span {
    static final Key NONE_KEY = new Key("", Long.MIN_VALUE);
    static final Epoch NONE_EPOCH = new Epoch(Long.MIN_VALUE);

    // Only the shared no-op key may be passed in
    protected Span(Key parent) {
        // Compared by reference, so a fresh Key("", Long.MIN_VALUE) is still rejected.
        if (parent != NONE_KEY) {
            throw new AssertionError("nope");
        }
    }

    protected void enter(Key parent) {

    }

    protected Key open(String name, long time) {
        return Span.NONE_KEY;
    }

    protected void exit(String name, Key key) {

    }

    protected void commit(Epoch parent) {

    }

    protected Epoch getEpoch() {
        return Span.NONE_EPOCH;
    }

    protected void log(String message) {

    }

    protected void flush() {

    }
}
