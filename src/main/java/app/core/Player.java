/*
 * A listener for player events in which every method has an empty default body, so an implementer
 * overrides only the events it needs and the rest do nothing. Each callback gets a PlayerListener
 * as its first argument, the time of the event; that nested class is declared here with no
 * members. The other arguments reuse ExoPlayer 2 types such as LoadEventInfo, MediaLoadData,
 * DecoderCounters, Format, Metadata and TrackGroupArray. Nothing in the interface calls these
 * methods.
 */
package app.core;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

/**
 * Listener of a player's events, each with the time it happened; every event is ignored unless
 * overridden.
 */
public interface Player {

    /** When and where in the media an event happened. */
    final class PlayerListener {
    }

    default void onMediaStart(PlayerListener eventTime) {
    }

    default void onMediaEnd(PlayerListener eventTime) {
    }

    default void onSourceLoaded(PlayerListener eventTime) {
    }

    default void onSourceReleased(PlayerListener eventTime) {
    }

    default void onTrackSelected(PlayerListener eventTime) {
    }

    default void onPlayerIdle(PlayerListener eventTime) {
    }

    default void onPlayerPaused(PlayerListener eventTime) {
    }

    default void onRepeatChanged(PlayerListener eventTime, int repeatMode) {
    }

    default void onSeekTo(PlayerListener eventTime, int reason) {
    }

    default void onStateRestored(PlayerListener eventTime, int state) {
    }

    /**
     * onLoadStarted, onLoadFinished, onMediaLoaded and onLoadError all take the same LoadEventInfo
     * and MediaLoadData pair. onUpstreamDiscarded and onMediaUnloaded take only the MediaLoadData.
     */
    default void onLoadStarted(PlayerListener eventTime, LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
    }

    default void onPlaybackToggled(PlayerListener eventTime, boolean enabled) {
    }

    default void onStopped(PlayerListener eventTime) {
    }

    default void onLoadFinished(PlayerListener eventTime, LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
    }

    default void onUpstreamDiscarded(PlayerListener eventTime, MediaLoadData mediaLoadData) {
    }

    default void onRendererReady(PlayerListener eventTime) {
    }

    /**
     * Takes the int track type and ExoPlayer's DecoderCounters, the same pair as
     * onDecoderInitialized.
     */
    default void onDecoderChanged(PlayerListener eventTime, int trackType, DecoderCounters counters) {
    }

    default void onDecoderReadAhead(PlayerListener eventTime, int size, long firstMs, long secondMs) {
    }

    /**
     * Carries both the playWhenReady flag and the int playback state in one call.
     */
    default void onPlaybackStateChanged(PlayerListener eventTime, boolean playWhenReady, int playbackState) {
    }

    default void onTimelineChanged(PlayerListener eventTime, int reason) {
    }

    default void onPlayerReset(PlayerListener eventTime) {
    }

    default void onPlaybackParametersChanged(PlayerListener eventTime,
            PlaybackParameters playbackParameters) {
    }

    default void onShuffleChanged(PlayerListener eventTime, boolean shuffleModeEnabled) {
    }

    default void onTrackInfoChanged(PlayerListener eventTime, ExoPlaybackException error) {
    }

    default void onTracksChanged(PlayerListener eventTime, TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) {
    }

    default void onMediaLoaded(PlayerListener eventTime, LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
    }

    /**
     * Besides the load data, it carries the IOException that ended the load and whether the load
     * was canceled.
     */
    default void onLoadError(PlayerListener eventTime, LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void onMediaUnloaded(PlayerListener eventTime, MediaLoadData mediaLoadData) {
    }

    default void onBufferProgress(PlayerListener eventTime, int size, long firstMs, long secondMs) {
    }

    default void onBufferSizeChanged(PlayerListener eventTime, int width, int height) {
    }

    default void onVolumeChanged(PlayerListener eventTime, float volume) {
    }

    default void onAudioAttributesChanged(PlayerListener eventTime, AudioProfile audioAttributes) {
    }

    default void onMetadataChanged(PlayerListener eventTime, Metadata metadata) {
    }

    default void onDecoderInitialized(PlayerListener eventTime, int trackType, DecoderCounters counters) {
    }

    /**
     * The initialization duration is in milliseconds, and the decoder is named by a string.
     */
    default void onDecoderCreated(PlayerListener eventTime, int trackType, String decoderName,
            long initializationDurationMs) {
    }

    default void onInputFormatChanged(PlayerListener eventTime, int trackType, Format format) {
    }

    /**
     * Gives the count of dropped frames together with the elapsed time in milliseconds over which
     * they were counted.
     */
    default void onDroppedFrames(PlayerListener eventTime, int droppedFrames, long elapsedMs) {
    }

    /**
     * Width and height come with the rotation in degrees that was not applied and the pixel
     * width-to-height ratio.
     */
    default void onPlayerVideoSizeChanged(PlayerListener eventTime, int width, int height,
            int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onSurfaceUpdated(PlayerListener eventTime, Surface surface) {
    }

    /**
     * Takes any Exception rather than ExoPlaybackException, which only onTrackInfoChanged
     * receives.
     */
    default void onPlayerException(PlayerListener eventTime, Exception error) {
    }
}
