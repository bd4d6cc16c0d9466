package app.core;

/**
 * Gives DebugLog its default tag, the simple name of this class.
 */
final class LogTagSource {
    private LogTagSource() {
    }
}
