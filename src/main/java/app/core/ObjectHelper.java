package app.core;

/**
 * Null checks and null-safe equality for the RxJava-style classes.
 */
public final class ObjectHelper {
    private ObjectHelper() {
    }

    public static <T> T requireNonNull(T object, String message) {
        return io.reactivex.internal.functions.ObjectHelper.requireNonNull(object, message);
    }

    public static boolean isEqual(Object a, Object b) {
        return io.reactivex.internal.functions.ObjectHelper.equals(a, b);
    }
}
