package app.core;

/**
 * Compile-only stand-in for ExoMedia's DRM provider of a media source; ExoPlayer is not bundled.
 */
public interface DrmManager {
}
