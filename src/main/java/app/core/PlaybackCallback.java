/*
 * Package-private contract notified when playback changes and when it is reset.
 */
package app.core;

interface PlaybackCallback {
    void onPlaybackChanged();
    void onPlaybackReset();
}
