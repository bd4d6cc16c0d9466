/*
 * Adapts a MediaSource player to the PlayerControl interface, delegating most calls directly to
 * it. A PlayerWrapper set through setListenerMux receives the player's events, and the nested
 * forwarder relays metadata and progress into it. The wrapper also tracks a started flag and
 * resets the prepared and first-frame state on that mux around prepare, start and resume.
 * setListenerMux must be called before any method that touches listenerMux, because that field
 * starts out null.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Map;

@TargetApi(16)
public class ExoPlayerWrapper implements PlayerControl {

    /**
     * Registered on the player in the constructor, so metadata and progress events reach whichever
     * mux is current at the time of each event, even after setListenerMux swaps it.
     */
    protected class ListenerForwarder implements MetadataListener, SeekBarListener {

        @Override
        public void onProgressChanged(@IntRange(from = 0, to = 100) int percentProgress) {
            listenerMux.onProgressChanged(percentProgress);
        }

        @Override
        public void onMetadata(Metadata metadata) {
            listenerMux.onMetadata(metadata);
        }
    }

    /**
     * Null until setListenerMux runs. getCurrentPosition, getDuration, start, both prepare
     * overloads and tryResume dereference it.
     */
    protected PlayerWrapper listenerMux;

    @NonNull
    protected final Context context;

    @NonNull
    protected final MediaSource player;

    /**
     * True after start and false after stop or pause. Nothing in this class reads it back.
     */
    protected boolean started = false;

    @NonNull
    protected ListenerForwarder listenerProxy = new ListenerForwarder();

    public ExoPlayerWrapper(@NonNull Context context) {
        this.context = context;

        // Create local player
        player = new MediaSource(context);
        // Listeners are added once per wrapper, and setListenerMux never removes the forwarder.
        player.addMetadataListener(listenerProxy);
        player.addSeekBarListener(listenerProxy);
    }

    @Override
    public boolean setVolume(float volume) {
        return player.applyVolume(volume);
    }

    @Override
    public void clearSurface() {
        player.clearSurface();
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Nullable
    @Override
    public Map<RendererRegistry.RendererType, TrackGroupArray> getAvailableTracks() {
        return player.getAvailableTracks();
    }

    @Override
    public int getBufferedPercent() {
        return player.getBufferedPercent();
    }

    @Override
    public long getCurrentPosition() {
        // Reports 0 until the mux marks the media as prepared, so callers never see a stale or
        // unset position from the player.
        return !listenerMux.isPrepared() ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return !listenerMux.isPrepared() ? 0 : player.getDuration();
    }

    @Override
    public float getPlaybackSpeed() {
        return player.getPlaybackSpeed();
    }

    @Nullable
    @Override
    public TrackSelectionInfo getWindowInfo() {
        return player.getWindowInfo();
    }

    @Override
    public void stop() {
        player.stop();
        started = false;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void prepare(@Nullable Uri uri) {
        // Delegates with no MediaSource, so the uri branch of the two-argument overload decides
        // what is prepared.
        prepare(uri, null);
    }

    @Override
    public void reset() {
    }

    @Override
    public void pause() {
        // Pausing only clears play-when-ready, so the player keeps its position and a later start
        // resumes from it.
        player.setPlayWhenReady(false);
        started = false;
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(@IntRange(from = 0) long ms) {
        player.seekTo(ms);
    }

    @Override
    public void setDrmCallback(@Nullable com.google.android.exoplayer2.drm.MediaDrmCallback drmCallback) {
        player.setDrmCallback(drmCallback);
    }

    @Override
    public void setListenerMux(PlayerWrapper listenerMux) {
        // Detaches the previous mux from both event and player listeners before attaching the new
        // one, so events are not delivered to two muxes. On the first call the field is null and
        // nothing is removed.
        if (this.listenerMux != null) {
            player.removeEventListener(this.listenerMux);
            player.removePlayerListener(this.listenerMux);
        }

        this.listenerMux = listenerMux;

        player.addEventListener(listenerMux);
        player.addPlayerListener(listenerMux);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
        // Clearing the rendered-first-frame flag lets the mux observe the first frame again after
        // playback begins.
        listenerMux.setRenderedFirstFrame(false);
        started = true;
    }

    @Override
    public float getVolumeLevel() {
        return player.getVolume();
    }

    @Override
    public void setRendererMode(@NonNull RendererRegistry.RendererType type, int mode) {
        player.setRendererMode(type, mode);
    }

    @Override
    public void prepare(@Nullable Uri uri, @Nullable com.google.android.exoplayer2.source.MediaSource mediaSource) {
        // Marks the media unprepared and rewinds to 0 before loading, so position queries return 0
        // until the new source reports ready.
        listenerMux.setPrepared(false);
        player.seekTo(0L);
        // An explicit MediaSource wins over the uri. If both are null, the player is still asked
        // to prepare with a null source and the first-frame flag is left unchanged.
        if (mediaSource != null) {
            player.prepare(mediaSource);
            listenerMux.setRenderedFirstFrame(false);
        } else if (uri != null) {
            player.prepare(uri);
            listenerMux.setRenderedFirstFrame(false);
        } else {
            player.prepare((com.google.android.exoplayer2.source.MediaSource) null);
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void setVolume(@FloatRange(from = 0.0, to = 1.0) float left, @FloatRange(from = 0.0, to = 1.0) float right) {
        // The player has one volume, so left and right are averaged. For example, left 0.2 and
        // right 0.6 set 0.4.
        player.setVolume((left + right) / 2.0F);
    }

    @Override
    public boolean tryResume() {
        // Returns false without touching the mux when the player is not ready. Otherwise it resets
        // the first-frame and prepared flags and reports success.
        if (!player.isReadyToPlay()) {
            return false;
        } else {
            listenerMux.setRenderedFirstFrame(false);
            listenerMux.setPrepared(false);
            return true;
        }
    }

    @Override
    public void setAudioSessionId(int sessionId) {
        player.setAudioSessionId(sessionId);
    }

    @Override
    public void initialize(@NonNull Context context, int audioSessionId) {
        player.initialize(context, audioSessionId);
    }

    @Override
    public void setTrackGroup(@NonNull RendererRegistry.RendererType type, int trackGroup, int track) {
        player.setRendererTrack(type, trackGroup, track);
    }

    @Override
    public int getSelectedTrack(@NonNull RendererRegistry.RendererType type, int trackGroup) {
        return player.getSelectedTrack(type, trackGroup);
    }

    @Override
    public void onAttached() {
    }
}
