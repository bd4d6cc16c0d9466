package com.halilibo.bettervideoplayer;

/**
 * Stand-in for the callback of the BetterVideoPlayer library (a fork of it): the player's events,
 * all delivered on the main thread.
 */
public interface BetterVideoCallback {

    void onPreparing(BetterVideoPlayer player);

    void onToggleControls(BetterVideoPlayer player, boolean isShowing);

    /** About every 100 ms while playing, and once when the video is prepared. */
    void onVideoProgressUpdate(int position, BetterVideoPlayer player);

    void onPlayStateChanged(boolean isPlaying);

    void onPrepared(BetterVideoPlayer player);

    void onStarted(BetterVideoPlayer player);

    void onCompletion(BetterVideoPlayer player);

    void onError(BetterVideoPlayer player, Exception e);

    void onSeekComplete(BetterVideoPlayer player);

    void onPaused(BetterVideoPlayer player);

    void onBuffering(int percent);

    /** True while the video is being prepared or is buffering. */
    void onLoadingChanged(boolean isLoading);
}
