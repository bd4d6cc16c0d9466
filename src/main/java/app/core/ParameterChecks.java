package app.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks of Kotlin-style code: a null parameter or value throws.
 */
public final class ParameterChecks {
    private ParameterChecks() {
    }

    public static void checkNotNull(Object value, String name) {
        Intrinsics.checkParameterIsNotNull(value, name);
    }

    public static void throwNullPointer() {
        Intrinsics.throwNpe();
    }
}
