package com.google.android.exoplayer2;

/**
 * Compile-only stand-in for ExoPlayer's Timeline (the structure of the playing media); ExoPlayer is
 * not bundled.
 */
public abstract class Timeline {

    /** Stand-in for Timeline.Window, one window of a timeline. */
    public static final class Window {
    }
}
