/*
 * Provides static no-op handlers for player events, each taking a Player and a
 * Player.PlayerListener followed by the event's own arguments. Every body is empty, so a call has
 * no effect and ignores all arguments, whether null or not. The class holds no state, so handlers
 * need no setup or call order and may be invoked from any thread.
 */
package app.core;

import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;

/**
 * Empty default callbacks for {@link Player}.
 */
public final class PlayerEventHelper {

    /**
     * The DRM handlers receive no key or session data at all, only the player and listener.
     */
    public static void onDrmKeysRestored(Player player, Player.PlayerListener listener) {
    }

    public static void onDrmSessionAcquired(Player player, Player.PlayerListener listener) {
    }

    public static void onDrmSessionReleased(Player player, Player.PlayerListener listener) {
    }

    public static void onAudioSessionIdChanged(Player player, Player.PlayerListener listener, int audioSessionId) {
    }

    /**
     * The int and two long arguments are never read, so no value of them, including negative ones,
     * has any effect.
     */
    public static void onPositionDiscontinuity(Player player, Player.PlayerListener listener, int i, long l, long l2) {
    }

    /**
     * DecoderCounters is accepted by reference and left untouched, here and in onDecoderEnabled.
     */
    public static void onDecoderDisabled(Player player, Player.PlayerListener listener, int i, DecoderCounters decoderCounters) {
    }

    /**
     * The load handlers leave LoadEventInfo and MediaLoadData unread and unmodified, so a caller
     * may reuse those objects after the call.
     */
    public static void onLoadCanceled(Player player, Player.PlayerListener listener,
                                      com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                      com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onUpstreamDiscarded(Player player, Player.PlayerListener listener,
                                           com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onIsPlayingChanged(Player player, Player.PlayerListener listener, boolean isPlaying) {
    }

    public static void onSurfaceSizeChanged(Player player, Player.PlayerListener listener) {
    }

    public static void onPlayerReleased(Player player, Player.PlayerListener listener) {
    }

    public static void onSeekStarted(Player player, Player.PlayerListener listener) {
    }

    public static void onPlaybackResumed(Player player, Player.PlayerListener listener) {
    }

    /**
     * Takes an int rather than a boolean for the skip-silence change; the value is not inspected.
     */
    public static void onSkipSilenceChanged(Player player, Player.PlayerListener listener, int b) {
    }

    public static void onStarted(Player player, Player.PlayerListener listener) {
    }

    public static void onVolumeChanged(Player player, Player.PlayerListener listener, float v) {
    }

    public static void onPlaybackStateChanged(Player player, Player.PlayerListener listener, int state) {
    }

    public static void onVideoSizeChanged(Player player, Player.PlayerListener listener, int width, int height) {
    }

    /**
     * Three ints and a float are accepted and discarded, so no range check applies to any of them.
     */
    public static void onPixelRatioChanged(Player player, Player.PlayerListener listener, int arg, int i2, int i3, float v) {
    }

    /**
     * count and elapsedMs go unchecked, so zero or negative values are handled exactly like any
     * other.
     */
    public static void onFramesDropped(Player player, Player.PlayerListener listener, int count, long elapsedMs) {
    }

    public static void onBandwidthEstimate(Player player, Player.PlayerListener listener, int arg0, long arg1, long arg2) {
    }

    public static void onDownstreamFormatChanged(Player player, Player.PlayerListener listener, int i, Format format) {
    }

    public static void onDecoderInitialized(Player player, Player.PlayerListener listener, int i, String s, long l) {
    }

    public static void onDecoderEnabled(Player player, Player.PlayerListener listener, int i, DecoderCounters decoderCounters) {
    }

    public static void onRenderedFirstFrame(Player player, @Nullable Player.PlayerListener listener, Surface surface) {
    }

    public static void onPlaybackParametersChanged(Player player, Player.PlayerListener listener,
                                                   com.google.android.exoplayer2.PlaybackParameters playbackParameters) {
    }

    public static void onPlayerErrorChanged(Player player, Player.PlayerListener listener,
                                            com.google.android.exoplayer2.ExoPlaybackException playerError) {
    }

    public static void onMetadataReceived(Player player, Player.PlayerListener listener, Metadata metadata) {
    }

    public static void onLoadStarted(Player player, Player.PlayerListener listener,
                                     com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                     com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * error is neither rethrown nor logged and wasCanceled is ignored, so a load failure passed
     * here goes no further.
     */
    public static void onLoadError(Player player, Player.PlayerListener listener,
                                   com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                   com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData,
                                   IOException error, boolean wasCanceled) {
    }

    public static void onDownstreamStarted(Player player, Player.PlayerListener listener,
                                           com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onTracksChanged(Player player, Player.PlayerListener listener, TrackGroupArray trackGroupArray,
                                       com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelectionArray) {
    }

    /**
     * Accepts any Exception, broader than the ExoPlaybackException of onPlayerErrorChanged, and
     * drops it without rethrowing.
     */
    public static void onPlayerError(Player player, Player.PlayerListener listener, Exception e) {
    }

    /**
     * The AudioProfile argument is not read, so a null profile is accepted like any other.
     */
    public static void onMediaItemTransition(Player player, Player.PlayerListener listener, AudioProfile audioProfile) {
    }

    public static void onLoadingChanged(Player player, Player.PlayerListener listener, boolean isLoading) {
    }

    /**
     * Carries playWhenReady together with state, whereas onPlaybackStateChanged carries state
     * alone; neither acts on them.
     */
    public static void onPlayerStateChanged(Player player, Player.PlayerListener listener, boolean playWhenReady, int state) {
    }

    public static void onPlaybackSuppressed(Player player, Player.PlayerListener listener) {
    }

    /**
     * Carries no event payload beyond the player and listener.
     */
    public static void onEvents(Player player, Player.PlayerListener listener) {
    }

    public static void onRepeatModeChanged(Player player, Player.PlayerListener listener, int repeatMode) {
    }

    /**
     * Shares onLoadStarted's and onLoadCanceled's parameter shape, so a caller can forward one
     * load's LoadEventInfo and MediaLoadData to each.
     */
    public static void onLoadCompleted(Player player, Player.PlayerListener listener,
                                       com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                       com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }
}
