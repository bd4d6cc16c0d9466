package app.core;

import java.util.Collection;

/**
 * Copies a collection into a {@link TypedCollection}.
 */
public final class ListFactory {
    private ListFactory() {
    }

    public static TypedCollection toTypedList(Collection<?> $receiver) {
        return new TypedCollection($receiver);
    }
}
