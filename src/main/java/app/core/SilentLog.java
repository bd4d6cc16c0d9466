/*
 * Offers static logging calls whose bodies are empty, so a call costs only the evaluation of its
 * arguments; the private constructor prevents instances.
 */
package app.core;

/**
 * A logger switched off for good: every method does nothing.
 */
public final class SilentLog {

    private static final boolean DEBUG = false;

    private static final int MAX_TAG_LENGTH = 127;
    private SilentLog() {
    }

    public static void log(String message) {
    }
    public static void logEmpty() {
    }
    public static void logWithArg(String message, Object arg1) {
    }
    public static void logWithTwoArgs(String message, Object arg1, Object arg2) {
    }
    public static void logWithThreeArgs(String message, Object arg1, Object arg2, Object arg3) {
    }

    /**
     * Caps tags at 126 characters: with MAX_TAG_LENGTH 127, a 200-character tag becomes
     * substring(0, 126). A null tag throws NullPointerException.
     */
    private static String truncate(String tag) {
        if (tag.length() > MAX_TAG_LENGTH) {
            return tag.substring(0, MAX_TAG_LENGTH - 1);
        } else {
            return tag;
        }
    }
}
