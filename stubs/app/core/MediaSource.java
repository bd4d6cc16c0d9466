/*
 * Each constructor and method here throws UnsupportedOperationException through notBundled, unlike
 * ExoMedia's player, which builds an ExoPlayer, registers listeners and reports volume, position,
 * duration and tracks; a caller therefore fails at construction and never gets a listener call or
 * a value back.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Map;

/**
 * Compile-only stand-in for ExoMedia's ExoPlayer-backed media player; ExoPlayer is not bundled,
 * so making one throws and no member can be reached.
 */
public class MediaSource {

    public MediaSource(Context context) {
        throw notBundled();
    }

    private static UnsupportedOperationException notBundled() {
        return new UnsupportedOperationException("ExoPlayer is not bundled");
    }

    public void addEventListener(MediaEventListener listener) { throw notBundled(); }

    public void removeEventListener(MediaEventListener listener) { throw notBundled(); }

    public void addPlayerListener(Player listener) { throw notBundled(); }

    public void removePlayerListener(Player listener) { throw notBundled(); }

    public void addMetadataListener(MetadataListener listener) { throw notBundled(); }

    public void addSeekBarListener(SeekBarListener listener) { throw notBundled(); }

    public boolean applyVolume(float volume) { throw notBundled(); }

    public void setVolume(float volume) { throw notBundled(); }

    public float getVolume() { throw notBundled(); }

    public void clearSurface() { throw notBundled(); }

    public int getAudioSessionId() { throw notBundled(); }

    public void setAudioSessionId(int audioSessionId) { throw notBundled(); }

    public Map<RendererRegistry.RendererType, TrackGroupArray> getAvailableTracks() { throw notBundled(); }

    public int getBufferedPercent() { throw notBundled(); }

    public long getCurrentPosition() { throw notBundled(); }

    public long getDuration() { throw notBundled(); }

    public float getPlaybackSpeed() { throw notBundled(); }

    public TrackSelectionInfo getWindowInfo() { throw notBundled(); }

    public void stop() { throw notBundled(); }

    public boolean isPlaying() { throw notBundled(); }

    public void setPlayWhenReady(boolean playWhenReady) { throw notBundled(); }

    public void release() { throw notBundled(); }

    public void seekTo(long positionMs) { throw notBundled(); }

    public void setDrmCallback(MediaDrmCallback drmCallback) { throw notBundled(); }

    public void setRepeatMode(int repeatMode) { throw notBundled(); }

    public void setRendererMode(RendererRegistry.RendererType type, int mode) { throw notBundled(); }

    public void prepare(Uri uri) { throw notBundled(); }

    public void prepare(com.google.android.exoplayer2.source.MediaSource mediaSource) { throw notBundled(); }

    public boolean isReadyToPlay() { throw notBundled(); }

    public void initialize(Context context, int audioSessionId) { throw notBundled(); }

    public void setRendererTrack(RendererRegistry.RendererType type, int group, int track) { throw notBundled(); }

    public int getSelectedTrack(RendererRegistry.RendererType type, int groupIndex) { throw notBundled(); }
}
