/*
 * A single shared Closeable whose close calls Tracer.endSpan, so a try-with-resources block makes
 * that call on exit.
 */
package app.trace;

import java.io.Closeable;

public final class Guard implements Closeable {

    static final Guard INSTANCE = new Guard();

    private Guard() {
    }

    @Override public void close() {
        Tracer.endSpan();
    }
}
