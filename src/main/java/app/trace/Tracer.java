package app.trace;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The static entry of the package: opens and ends spans on the Span in force.
 */
public final class Tracer {

    // The Span in force; code of this package may put another in.
    static Span span = new Span(Span.NONE_KEY);

    // Names and keys of the open spans, innermost first.
    private static final Deque<String> openNames = new ArrayDeque<>();
    private static final Deque<Key> openKeys = new ArrayDeque<>();

    private Tracer() {
    }

    public static Guard beginSpan(String name) {
        openKeys.push(span.open(name, System.nanoTime()));
        openNames.push(name);
        return Guard.INSTANCE;
    }

    public static void endSpan() {
        if (openNames.isEmpty()) {
            return;
        }
        span.exit(openNames.pop(), openKeys.pop());
    }
}
