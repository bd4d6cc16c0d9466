package app.core;

import java.util.Collections;
import java.util.Set;

/**
 * The shared read-only empty set.
 */
public final class EmptySetImpl {
    public static final Set INSTANCE = Collections.emptySet();

    private EmptySetImpl() {
    }
}
