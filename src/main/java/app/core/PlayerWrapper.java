/*
 * Merges MediaPlayer callbacks and the player event interfaces it implements into one required
 * Callback plus optional listeners. Most Player.PlayerListener events go unchanged to
 * forwardListener, while a few drive state: prepared tracks readiness, renderedFirstFrame limits
 * the state 4 completion path, and surfacePending with surfaceRef clears a surface once. Readiness
 * and completion notices are posted through a Handler created at construction, so the wrapper must
 * be built on a thread with a Looper, and those notices run on that thread. Any optional listener
 * may be null; its events are then dropped.
 */
package app.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.devbrackets.android.exomedia.core.video.ClearableSurface;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PlayerWrapper implements MediaEventListener, MediaPlayer.OnPreparedListener,
      MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
      MediaPlayer.OnSeekCompleteListener, SeekBarListener, MetadataListener, Player {
  
  private static final long PLAYBACK_DELAY_MS = 1000L;
  
  /**
   * Sink for end, error, readiness, buffering, size and completion events; only the constructor
   * assigns it.
   */
  @NonNull
  private Callback callback;
  
  /**
   * The no-argument Handler binds to the constructing thread's Looper, so posted notifyReady and
   * completion tasks run there after the current event returns.
   */
  @NonNull
  private Handler handler = new Handler();
  
  /**
   * Called directly on MediaPlayer completion, and through a posted task when state 4 leads to
   * startPlaybackDelayed.
   */
  @Nullable
  private ActionCallback completionListener;
  
  /**
   * Told onBufferReady right after callback.onReady each time notifyReady runs.
   */
  @Nullable
  private BufferListener bufferListener;
  
  @Nullable
  private MetadataListener metadataListener;
  
  /**
   * Gets the same progress value as callback.onBufferingProgress, right after it.
   */
  @Nullable
  private SeekBarListener audioListener;
  
  /**
   * Notified by both MediaPlayer seek completion and onCompletionEvent.
   */
  @Nullable
  private PlayerEventSource seekListener;
  
  /**
   * Receives every Player.PlayerListener event this class does not handle itself.
   */
  @Nullable
  private Player forwardListener;
  
  /**
   * Its answer decides the result of reportError, and through it whether MediaPlayer treats an
   * error as handled.
   */
  @Nullable
  private ErrorListener errorListener;
  
  /**
   * Held weakly so this wrapper does not keep the surface alive; if it is collected before the
   * next state 1 event, clearSurface is never called on it.
   */
  @NonNull
  private WeakReference<ClearableSurface> surfaceRef = new WeakReference<>(null);
  
  /**
   * Set true by handlePrepared. Only setPrepared can clear it, which re-enables the state 3
   * readiness path.
   */
  private boolean prepared = false;
  
  /**
   * Once true, state 4 no longer runs startPlaybackDelayed, until setRenderedFirstFrame(false).
   */
  private boolean renderedFirstFrame = false;
  
  /**
   * True from setSurface until the next state 1 event.
   */
  private boolean surfacePending = false;
  
  public PlayerWrapper(@NonNull Callback paramCallback) {
    this.callback = paramCallback;
  }
  
  @Override
  public void onMediaStart(Player.PlayerListener paramPlayerListener) {
    // Each forwarding method reads forwardListener once into a local, so a listener set to null
    // meanwhile cannot make the check and the call disagree.
    Player player = this.forwardListener;
    if (player != null)
      player.onMediaStart(paramPlayerListener); 
  }
  
  @Override
  public void onMediaEnd(Player.PlayerListener paramPlayerListener) {
    Player player = this.forwardListener;
    if (player != null)
      player.onMediaEnd(paramPlayerListener); 
  }
  
  @Override
  public void onSourceLoaded(Player.PlayerListener paramPlayerListener) {
    Player player = this.forwardListener;
    if (player != null)
      player.onSourceLoaded(paramPlayerListener); 
  }
  
  @Override
  public void onSourceReleased(Player.PlayerListener paramPlayerListener) {
    Player player = this.forwardListener;
    if (player != null)
      player.onSourceReleased(paramPlayerListener); 
  }
  
  @Override
  public void onTrackSelected(Player.PlayerListener paramPlayerListener) {
    Player player = this.forwardListener;
    if (player != null)
      player.onTrackSelected(paramPlayerListener); 
  }
  
  @Override
  public void onPlayerIdle(Player.PlayerListener paramPlayerListener) {
    Player player = this.forwardListener;
    if (player != null)
      player.onPlayerIdle(paramPlayerListener); 
  }
  
  @Override
  public void onBufferingUpdate(MediaPlayer paramMediaPlayer, int paramInt) {
    // The MediaPlayer percent is passed through onProgressChanged, so a value of 45 reaches
    // callback and audioListener as 45.
    onProgressChanged(paramInt);
  }
  
  @Override
  public void onCompletion(MediaPlayer paramMediaPlayer) {
    // Runs synchronously on the MediaPlayer callback, unlike the posted run from
    // startPlaybackDelayed.
    ActionCallback actionCallback = this.completionListener;
    if (actionCallback != null)
      actionCallback.onAction(); 
  }
  
  @Override
  public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {
    // Both MediaPlayer codes are wrapped in a PlaybackException. Returning false when no error
    // listener handles it lets MediaPlayer go on to call its completion listener, as the platform
    // does for unhandled errors.
    return reportError(new PlaybackException(paramInt1, paramInt2));
  }
  
  @Override
  public void onPrepared(MediaPlayer paramMediaPlayer) {
    // Unlike the state 3 path, this calls handlePrepared even when prepared is already true, so
    // onReady can be posted again.
    handlePrepared();
  }
  
  @Override
  public void onSeekComplete(MediaPlayer paramMediaPlayer) {
    // Only seekListener hears this; callback is not told.
    PlayerEventSource playerEventSource = this.seekListener;
    if (playerEventSource != null)
      playerEventSource.onSeekCompleted(); 
  }
  
  @Override
  public void onPlayerPaused(Player.PlayerListener paramPlayerListener) {
    Player player = this.forwardListener;
    if (player != null)
      player.onPlayerPaused(paramPlayerListener); 
  }
  
  @Override
  public void onRepeatChanged(Player.PlayerListener paramPlayerListener, int paramInt) {
    Player player = this.forwardListener;
    if (player != null)
      player.onRepeatChanged(paramPlayerListener, paramInt); 
  }
  
  @Override
  public void onSeekTo(Player.PlayerListener paramPlayerListener, int paramInt) {
    Player player = this.forwardListener;
    if (player != null)
      player.onSeekTo(paramPlayerListener, paramInt); 
  }
  
  @Override
  public void onPlayerError(MediaSource paramMediaSource, Exception paramException) {
    // Order seen by listeners: callback.onEnded, then callback.onError, then the error listener,
    // whose boolean answer is discarded here.
    this.callback.onEnded();
    this.callback.onError(paramMediaSource, paramException);
    reportError(paramException);
  }
  
  private void notifyReady() {
    // Runs on the handler thread: the callback first, then the optional buffer listener.
    this.callback.onReady();
    BufferListener bufferListener = this.bufferListener;
    if (bufferListener != null)
      bufferListener.onBufferReady(); 
  }
  
  @Override
  public void onStateRestored(Player.PlayerListener paramPlayerListener, int paramInt) {
    Player player = this.forwardListener;
    if (player != null)
      player.onStateRestored(paramPlayerListener, paramInt); 
  }
  
  @Override
  public void onLoadStarted(Player.PlayerListener paramPlayerListener, MediaSourceEventListener.LoadEventInfo paramLoadInfo, MediaSourceEventListener.MediaLoadData paramLoadData) {
    Player player = this.forwardListener;
    if (player != null)
      player.onLoadStarted(paramPlayerListener, paramLoadInfo, paramLoadData); 
  }
  
  @Override
  public void onPlaybackToggled(Player.PlayerListener paramPlayerListener, boolean paramBoolean) {
    Player player = this.forwardListener;
    if (player != null)
      player.onPlaybackToggled(paramPlayerListener, paramBoolean); 
  }
  
  private void handlePrepared() {
    // The flag is set before posting, so a state 3 event that arrives before the posted task runs
    // does not post a second notifyReady.
    this.prepared = true;
    this.handler.post(new Runnable() {
          @Override
          public void run() {
            notifyReady();
          }
        });
  }
  
  @Override
  public void onPlayerStateChanged(boolean paramBoolean, int paramInt) {
    // State 4 reports the end and may start the completion path; state 3 marks readiness only
    // while not prepared.
    if (paramInt == 4) {
      this.callback.onEnded();
      if (!this.renderedFirstFrame)
        startPlaybackDelayed(); 
    } else if (paramInt == 3 && !this.prepared) {
      handlePrepared();
    } 
    // This check is separate from the branch above. For example, the first state 3 event with the
    // boolean true sets prepared, posts notifyReady and also calls onPlayingChanged(false).
    if (paramInt == 3 && paramBoolean == true)
      this.callback.onPlayingChanged(false); 
    // A pending surface gets clearSurface at most once, on the first state 1 event after setSurface, and
    // the reference is then dropped.
    if (paramInt == 1 && this.surfacePending) {
      this.surfacePending = false;
      ClearableSurface surface = this.surfaceRef.get();
      if (surface != null) {
        surface.clearSurface();
        this.surfaceRef = new WeakReference<>(null);
      } 
    } 
  }
  
  @Override
  public void onStopped(Player.PlayerListener paramPlayerListener) {
    Player player = this.forwardListener;
    if (player != null)
      player.onStopped(paramPlayerListener); 
  }
  
  @Override
  public void onLoadFinished(Player.PlayerListener paramPlayerListener, MediaSourceEventListener.LoadEventInfo paramLoadInfo, MediaSourceEventListener.MediaLoadData paramLoadData) {
    Player player = this.forwardListener;
    if (player != null)
      player.onLoadFinished(paramPlayerListener, paramLoadInfo, paramLoadData); 
  }
  
  private void startPlaybackDelayed() {
    // When shouldDelay(1000L) returns false nothing changes, so the next state 4 event asks again.
    // On true the flag is set before posting, so repeated state 4 events post only once until
    // setRenderedFirstFrame(false).
    if (!this.callback.shouldDelay(1000L))
      return; 
    this.renderedFirstFrame = true;
    this.handler.post(new Runnable() {
          @Override
          public void run() {
            // completionListener is read when the task runs, so a listener swapped in after the
            // post is the one called.
            if (PlayerWrapper.this.completionListener != null)
              PlayerWrapper.this.completionListener.onAction(); 
          }
        });
  }
  
  @Override
  public void onUpstreamDiscarded(Player.PlayerListener paramPlayerListener, MediaSourceEventListener.MediaLoadData paramLoadData) {
    Player player = this.forwardListener;
    if (player != null)
      player.onUpstreamDiscarded(paramPlayerListener, paramLoadData); 
  }
  
  @Override
  public void onRendererReady(Player.PlayerListener paramPlayerListener) {
    Player player = this.forwardListener;
    if (player != null)
      player.onRendererReady(paramPlayerListener); 
  }
  
  @Override
  public void onDecoderChanged(Player.PlayerListener paramPlayerListener, int paramInt, DecoderCounters paramDecoderCounters) {
    Player player = this.forwardListener;
    if (player != null)
      player.onDecoderChanged(paramPlayerListener, paramInt, paramDecoderCounters); 
  }
  
  @Override
  public void onDecoderReadAhead(Player.PlayerListener paramPlayerListener, int paramInt, long paramLong1, long paramLong2) {
    Player player = this.forwardListener;
    if (player != null)
      player.onDecoderReadAhead(paramPlayerListener, paramInt, paramLong1, paramLong2); 
  }
  
  public void setPrepared(boolean paramBoolean) {
    // Calls onPlayingChanged(true) whatever value is passed. Passing false lets the next state 3
    // event run handlePrepared again.
    this.prepared = paramBoolean;
    this.callback.onPlayingChanged(true);
  }
  
  @Override
  public void onCompletionEvent() {
    // Completion also counts as a finished seek for seekListener, after callback.onCompletion.
    this.callback.onCompletion();
    PlayerEventSource playerEventSource = this.seekListener;
    if (playerEventSource != null)
      playerEventSource.onSeekCompleted(); 
  }
  
  public boolean isPrepared() {
    return this.prepared;
  }
  
  @Override
  public void onProgressChanged(@IntRange(from = 0L, to = 100L) int paramInt) {
    // The 0 to 100 range is only annotated, not checked here; callback hears first, then
    // audioListener.
    this.callback.onBufferingProgress(paramInt);
    SeekBarListener seekBarListener = this.audioListener;
    if (seekBarListener != null)
      seekBarListener.onProgressChanged(paramInt); 
  }
  
  @Override
  public void onMetadata(Metadata paramMetadata) {
    // Goes only to metadataListener, whereas onMetadataChanged goes only to forwardListener.
    MetadataListener metadataListener = this.metadataListener;
    if (metadataListener != null)
      metadataListener.onMetadata(paramMetadata); 
  }
  
  @Override
  public void onVideoSizeChanged(int paramInt1, int paramInt2, int paramInt3, float paramFloat) {
    // Goes only to callback; onPlayerVideoSizeChanged carries the same kind of values to
    // forwardListener instead.
    this.callback.onVideoSizeChanged(paramInt1, paramInt2, paramInt3, paramFloat);
  }
  
  @Override
  public void onPlaybackStateChanged(Player.PlayerListener paramPlayerListener, boolean paramBoolean, int paramInt) {
    Player player = this.forwardListener;
    if (player != null)
      player.onPlaybackStateChanged(paramPlayerListener, paramBoolean, paramInt); 
  }
  
  @Override
  public void onTimelineChanged(Player.PlayerListener paramPlayerListener, int paramInt) {
    Player player = this.forwardListener;
    if (player != null)
      player.onTimelineChanged(paramPlayerListener, paramInt); 
  }
  
  @Override
  public void onPlayerReset(Player.PlayerListener paramPlayerListener) {
    Player player = this.forwardListener;
    if (player != null)
      player.onPlayerReset(paramPlayerListener); 
  }
  
  @Override
  public void onPlaybackParametersChanged(Player.PlayerListener paramPlayerListener, PlaybackParameters paramParameters) {
    Player player = this.forwardListener;
    if (player != null)
      player.onPlaybackParametersChanged(paramPlayerListener, paramParameters); 
  }
  
  @Override
  public void onShuffleChanged(Player.PlayerListener paramPlayerListener, boolean paramBoolean) {
    Player player = this.forwardListener;
    if (player != null)
      player.onShuffleChanged(paramPlayerListener, paramBoolean); 
  }
  
  @Override
  public void onTrackInfoChanged(Player.PlayerListener paramPlayerListener, ExoPlaybackException paramTrackInfo) {
    Player player = this.forwardListener;
    if (player != null)
      player.onTrackInfoChanged(paramPlayerListener, paramTrackInfo); 
  }
  
  @Override
  public void onTracksChanged(Player.PlayerListener paramPlayerListener, TrackGroupArray paramTrackGroupArray, TrackSelectionArray paramTrackSelections) {
    Player player = this.forwardListener;
    if (player != null)
      player.onTracksChanged(paramPlayerListener, paramTrackGroupArray, paramTrackSelections); 
  }
  
  @Override
  public void onMediaLoaded(Player.PlayerListener paramPlayerListener, MediaSourceEventListener.LoadEventInfo paramLoadInfo, MediaSourceEventListener.MediaLoadData paramLoadData) {
    Player player = this.forwardListener;
    if (player != null)
      player.onMediaLoaded(paramPlayerListener, paramLoadInfo, paramLoadData); 
  }
  
  @Override
  public void onLoadError(Player.PlayerListener paramPlayerListener, MediaSourceEventListener.LoadEventInfo paramLoadInfo, MediaSourceEventListener.MediaLoadData paramLoadData, IOException paramIOException, boolean paramBoolean) {
    // The IOException is passed on as an argument, not thrown or sent to errorListener, so load
    // errors reach only forwardListener.
    Player player = this.forwardListener;
    if (player != null)
      player.onLoadError(paramPlayerListener, paramLoadInfo, paramLoadData, paramIOException, paramBoolean); 
  }
  
  @Override
  public void onMediaUnloaded(Player.PlayerListener paramPlayerListener, MediaSourceEventListener.MediaLoadData paramLoadData) {
    Player player = this.forwardListener;
    if (player != null)
      player.onMediaUnloaded(paramPlayerListener, paramLoadData); 
  }
  
  @Override
  public void onBufferProgress(Player.PlayerListener paramPlayerListener, int paramInt, long paramLong1, long paramLong2) {
    // Not routed to onProgressChanged, so this buffer progress reaches neither callback nor
    // audioListener.
    Player player = this.forwardListener;
    if (player != null)
      player.onBufferProgress(paramPlayerListener, paramInt, paramLong1, paramLong2); 
  }
  
  @Override
  public void onBufferSizeChanged(Player.PlayerListener paramPlayerListener, int paramInt1, int paramInt2) {
    Player player = this.forwardListener;
    if (player != null)
      player.onBufferSizeChanged(paramPlayerListener, paramInt1, paramInt2); 
  }
  
  @Override
  public void onVolumeChanged(Player.PlayerListener paramPlayerListener, float paramFloat) {
    Player player = this.forwardListener;
    if (player != null)
      player.onVolumeChanged(paramPlayerListener, paramFloat); 
  }
  
  @Override
  public void onAudioAttributesChanged(Player.PlayerListener paramPlayerListener, AudioProfile paramAudioProfile) {
    Player player = this.forwardListener;
    if (player != null)
      player.onAudioAttributesChanged(paramPlayerListener, paramAudioProfile); 
  }
  
  @Override
  public void onMetadataChanged(Player.PlayerListener paramPlayerListener, Metadata paramMetadata) {
    Player player = this.forwardListener;
    if (player != null)
      player.onMetadataChanged(paramPlayerListener, paramMetadata); 
  }
  
  @Override
  public void onDecoderInitialized(Player.PlayerListener paramPlayerListener, int paramInt, DecoderCounters paramDecoderCounters) {
    Player player = this.forwardListener;
    if (player != null)
      player.onDecoderInitialized(paramPlayerListener, paramInt, paramDecoderCounters); 
  }
  
  @Override
  public void onDecoderCreated(Player.PlayerListener paramPlayerListener, int paramInt, String paramString, long paramLong) {
    Player player = this.forwardListener;
    if (player != null)
      player.onDecoderCreated(paramPlayerListener, paramInt, paramString, paramLong); 
  }
  
  @Override
  public void onInputFormatChanged(Player.PlayerListener paramPlayerListener, int paramInt, Format paramFormat) {
    Player player = this.forwardListener;
    if (player != null)
      player.onInputFormatChanged(paramPlayerListener, paramInt, paramFormat); 
  }
  
  @Override
  public void onDroppedFrames(Player.PlayerListener paramPlayerListener, int paramInt, long paramLong) {
    Player player = this.forwardListener;
    if (player != null)
      player.onDroppedFrames(paramPlayerListener, paramInt, paramLong); 
  }
  
  @Override
  public void onPlayerVideoSizeChanged(Player.PlayerListener paramPlayerListener, int paramInt1, int paramInt2, int paramInt3, float paramFloat) {
    Player player = this.forwardListener;
    if (player != null)
      player.onPlayerVideoSizeChanged(paramPlayerListener, paramInt1, paramInt2, paramInt3, paramFloat); 
  }
  
  @Override
  public void onSurfaceUpdated(Player.PlayerListener paramPlayerListener, Surface paramSurface) {
    Player player = this.forwardListener;
    if (player != null)
      player.onSurfaceUpdated(paramPlayerListener, paramSurface); 
  }
  
  @Override
  public void onPlayerException(Player.PlayerListener paramPlayerListener, Exception paramException) {
    // Only forwarded, unlike onPlayerError, which also reaches callback and errorListener.
    Player player = this.forwardListener;
    if (player != null)
      player.onPlayerException(paramPlayerListener, paramException); 
  }
  
  public void setSurface(@Nullable ClearableSurface paramSurface) {
    // An earlier pending surface is dropped without being cleared. A null surface still sets the
    // flag, and the next state 1 event then only resets it.
    this.surfacePending = true;
    this.surfaceRef = new WeakReference<>(paramSurface);
  }
  
  public void setBufferListener(@Nullable BufferListener paramBufferListener) {
    this.bufferListener = paramBufferListener;
  }
  
  public void setCompletionListener(@Nullable ActionCallback paramActionCallback) {
    this.completionListener = paramActionCallback;
  }
  
  public void setAudioListener(@Nullable SeekBarListener paramSeekBarListener) {
    this.audioListener = paramSeekBarListener;
  }
  
  public void setSeekListener(@Nullable PlayerEventSource paramPlayerEventSource) {
    this.seekListener = paramPlayerEventSource;
  }
  
  public void setErrorListener(@Nullable ErrorListener paramErrorListener) {
    this.errorListener = paramErrorListener;
  }
  
  public void setMetadataListener(@Nullable MetadataListener paramMetadataListener) {
    this.metadataListener = paramMetadataListener;
  }
  
  public void setForwardListener(@Nullable Player paramPlayer) {
    this.forwardListener = paramPlayer;
  }
  
  public void setRenderedFirstFrame(boolean paramBoolean) {
    // Passing false re-arms startPlaybackDelayed for the next state 4 event.
    this.renderedFirstFrame = paramBoolean;
  }
  
  private boolean reportError(Exception paramException) {
    ErrorListener errorListener = this.errorListener;
    // True only when an error listener exists and itself returns true.
    return (errorListener != null && errorListener.onError(paramException));
  }
  
  /**
   * onEnded, onError and shouldDelay must be implemented; the other hooks default to doing
   * nothing. shouldDelay is passed 1000, and its answer decides whether the completion task is
   * posted.
   */
  public static abstract class Callback {
    public abstract void onEnded();
    
    public abstract void onError(MediaSource param1MediaSource, Exception param1Exception);
    
    public abstract boolean shouldDelay(long param1Long);
    
    public void onPlayingChanged(boolean param1Boolean) {}
    
    public void onReady() {}
    
    public void onBufferingProgress(int param1Int) {}
    
    public void onVideoSizeChanged(int param1Int1, int param1Int2, int param1Int3, float param1Float) {}
    
    public void onCompletion() {}
  }
}
