package com.google.android.exoplayer2.trackselection;

/**
 * Compile-only stand-in for ExoPlayer's TrackSelectionArray (the selected tracks); ExoPlayer is not
 * bundled.
 */
public final class TrackSelectionArray {
}
