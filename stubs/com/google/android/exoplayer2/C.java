package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's C: the constants and time conversion the library copies use.
 */
public final class C {
    /** Marks a time that is not set. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }

    /** Microseconds to milliseconds; TIME_UNSET stays TIME_UNSET. */
    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET ? TIME_UNSET : timeUs / 1000;
    }
}
