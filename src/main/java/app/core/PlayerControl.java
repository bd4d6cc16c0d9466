/*
 * The contract a media player offers its view, with no state of its own. prepare(uri) or
 * prepare(uri, mediaSource) loads media, and start, pause, stop and seekTo drive playback. Getters
 * report position, duration, buffering, speed, volume and available tracks. Tracks and renderer
 * modes are keyed by RendererRegistry.RendererType, and events reach a PlayerWrapper given through
 * setListenerMux.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Map;

/**
 * What a media player offers its view: preparing media, playback, position, volume, tracks and
 * listeners.
 */
public interface PlayerControl {

    boolean setVolume(float volume);

    void clearSurface();

    int getAudioSessionId();

    Map<RendererRegistry.RendererType, TrackGroupArray> getAvailableTracks();

    int getBufferedPercent();

    long getCurrentPosition();

    long getDuration();

    float getPlaybackSpeed();

    TrackSelectionInfo getWindowInfo();

    void stop();

    boolean isPlaying();

    float getVolume();

    void prepare(Uri uri);

    void reset();

    void pause();

    void release();

    void seekTo(long ms);

    void setDrmCallback(MediaDrmCallback drmCallback);

    void setListenerMux(PlayerWrapper listenerMux);

    void setRepeatMode(int repeatMode);

    void start();

    float getVolumeLevel();

    void setRendererMode(RendererRegistry.RendererType type, int mode);

    void prepare(Uri uri, com.google.android.exoplayer2.source.MediaSource mediaSource);

    boolean isSupported();

    void setVolume(float left, float right);

    boolean tryResume();

    void setAudioSessionId(int sessionId);

    void initialize(Context context, int audioSessionId);

    /**
     * A track is picked by renderer type, track group index and track index. getSelectedTrack
     * reads the choice back for a type and group.
     */
    void setTrackGroup(RendererRegistry.RendererType type, int trackGroup, int track);

    int getSelectedTrack(RendererRegistry.RendererType type, int trackGroup);

    void onAttached();
}
