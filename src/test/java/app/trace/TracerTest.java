/*
 * Checks that spans nest: leaving each try block ends the innermost open span. Exits therefore
 * come in reverse order, each carrying the key its open returned.
 */
package app.trace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TracerTest {

    @Test
    public void nestedSpansExitInnermostFirst() {
        List<String> events = new ArrayList<>();
        // Swaps the package-visible static Tracer.span for one that records every open and exit.
        // Nothing restores it afterwards.
        Tracer.span = new Span(Span.NONE_KEY) {
            @Override protected Key open(String name, long time) {
                events.add("open " + name);
                return new Key(name + "-key", time);
            }

            @Override protected void exit(String name, Key key) {
                events.add("exit " + name + " " + key.name);
            }
        };

        try (Guard outer = Tracer.beginSpan("load")) {
            try (Guard inner = Tracer.beginSpan("parse")) {
                events.add("work");
            }
        }
        // Both spans are already closed here, so endSpan finds no open name and adds no event.
        Tracer.endSpan();

        assertEquals(List.of("open load", "open parse", "work", "exit parse parse-key", "exit load load-key"), events);
    }
}
