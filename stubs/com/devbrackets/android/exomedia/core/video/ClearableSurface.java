package com.devbrackets.android.exomedia.core.video;

/**
 * Compile-only stand-in for ExoMedia's ClearableSurface: a video surface that can be cleared.
 */
public interface ClearableSurface {
    void clearSurface();
}
