/*
 * Holds one long value fixed at construction; Span keeps one shared instance, NONE_EPOCH.
 */
package app.trace;

public final class Epoch {

    final long value;

    Epoch(long value) {
        this.value = value;
    }
}
