/*
 * Mutable holder for one public long field, read and written directly.
 */
package app.core;

public final class TimeHolder {
    public long timeMs;
}
