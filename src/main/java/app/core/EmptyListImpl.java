package app.core;

import java.util.Collections;
import java.util.List;

/**
 * The shared read-only empty list.
 */
public final class EmptyListImpl {
    public static final List INSTANCE = Collections.emptyList();

    private EmptyListImpl() {
    }
}
