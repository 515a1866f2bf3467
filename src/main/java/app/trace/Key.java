/*
 * Pairs a name with a long timestamp, both fixed at construction; Span.NONE_KEY is one such pair.
 */
package app.trace;

public final class Key {

    final String name;
    final long timestamp;

    Key(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
