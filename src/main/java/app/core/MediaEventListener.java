/*
 * Player callbacks for state changes, video size changes and errors with their source.
 */
package app.core;

public interface MediaEventListener extends PlayerEventSource {
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    public void onPlayerError(MediaSource mediaSource, Exception e);
}
