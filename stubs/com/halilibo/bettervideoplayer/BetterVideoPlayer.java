package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

/**
 * Stand-in for the BetterVideoPlayer library: a FrameLayout that plays a local video with
 * MediaPlayer on a TextureView and reports its events to a BetterVideoCallback, the position about
 * every 100 ms while playing. Its own controls are one play/pause button in the middle, toggled by
 * a tap; with swipe gestures on, a horizontal swipe seeks and a vertical one sets the window's
 * brightness.
 */
public class BetterVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final int PROGRESS_INTERVAL_MS = 100;

    private final TextureView textureView;
    private final ImageButton playButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private MediaPlayer player;
    private Surface surface;
    private BetterVideoCallback callback;
    private boolean prepared;
    private boolean autoPlay;
    private boolean hideControlsOnPlay;
    private boolean hideControlPlay;
    private boolean controlsEnabled = true;
    private boolean controlsShown = true;
    private Window window;
    private int swipeStartPosition;
    private float swipeStartBrightness;
    private int videoWidth;
    private int videoHeight;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            if (callback != null) {
                callback.onVideoProgressUpdate(player.getCurrentPosition(), BetterVideoPlayer.this);
            }
            if (isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> togglePlayPause());
        // The library's controls also carry a seek bar with position and duration labels and a
        // toolbar; this stub offers only this one button.
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setCallback(@NonNull BetterVideoCallback callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setHideControlsOnPlay(boolean hide) {
        hideControlsOnPlay = hide;
    }

    /** Keeps the play/pause button hidden even while the controls are shown. */
    public void setHideControlPlay(boolean hide) {
        hideControlPlay = hide;
        updateControls();
    }

    /** Hides the controls and stops taps from showing them. */
    public void disableControls() {
        controlsEnabled = false;
        setControlsShown(false);
    }

    /** Turns on swipe seeking and brightness; the window is the one whose brightness changes. */
    public void enableSwipeGestures(@NonNull Window window) {
        this.window = window;
    }

    /** Loads the video and prepares it; playback starts when prepared if auto play is on. */
    public void setSource(@NonNull Uri source) {
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onPlayerPrepared());
        player.setOnCompletionListener(mp -> onPlayerCompleted());
        player.setOnErrorListener((mp, what, extra) -> {
            reportError(new Exception("MediaPlayer error " + what + " (" + extra + ")"));
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (callback != null) {
                callback.onBuffering(percent);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (callback != null && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
                    || what == MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
                callback.onLoadingChanged(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
            }
            return false;
        });
        player.setOnSeekCompleteListener(mp -> {
            if (callback != null) {
                callback.onSeekComplete(this);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            fitVideo();
        });
        try {
            player.setDataSource(getContext(), source);
            if (surface != null) {
                player.setSurface(surface);
            }
            if (callback != null) {
                callback.onPreparing(this);
                callback.onLoadingChanged(true);
            }
            player.prepareAsync();
        } catch (Exception e) {
            reportError(e);
        }
    }

    public void start() {
        if (!prepared || player.isPlaying()) {
            return;
        }
        player.start();
        if (hideControlsOnPlay) {
            setControlsShown(false);
        }
        updateControls();
        if (callback != null) {
            callback.onStarted(this);
            callback.onPlayStateChanged(true);
        }
        handler.removeCallbacks(progressTicker);
        handler.postDelayed(progressTicker, PROGRESS_INTERVAL_MS);
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        player.pause();
        handler.removeCallbacks(progressTicker);
        updateControls();
        if (callback != null) {
            callback.onPaused(this);
            callback.onPlayStateChanged(false);
        }
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    /** The length in milliseconds, or -1 before the video is prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    private void onPlayerPrepared() {
        prepared = true;
        if (callback != null) {
            callback.onLoadingChanged(false);
            callback.onPrepared(this);
            callback.onVideoProgressUpdate(player.getCurrentPosition(), this);
        }
        if (autoPlay) {
            start();
        }
    }

    private void onPlayerCompleted() {
        handler.removeCallbacks(progressTicker);
        setControlsShown(true);
        if (callback != null) {
            callback.onCompletion(this);
            callback.onPlayStateChanged(false);
        }
    }

    private void reportError(Exception e) {
        handler.removeCallbacks(progressTicker);
        prepared = false;
        if (callback != null) {
            callback.onError(this, e);
        }
    }

    private void setControlsShown(boolean shown) {
        if (controlsShown == shown) {
            return;
        }
        controlsShown = shown;
        updateControls();
        if (callback != null) {
            callback.onToggleControls(this, shown);
        }
    }

    private void updateControls() {
        playButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playButton.setVisibility(controlsShown && !hideControlPlay ? VISIBLE : GONE);
    }

    /** Sizes the texture to the largest rectangle of the video's aspect ratio that fits. */
    private void fitVideo() {
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        params.width = Math.round(videoWidth * scale);
        params.height = Math.round(videoHeight * scale);
        textureView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitVideo);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        releasePlayer();
        super.onDetachedFromWindow();
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTicker);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            swipeStartPosition = prepared ? player.getCurrentPosition() : 0;
            swipeStartBrightness = window == null ? 0.5f : window.getAttributes().screenBrightness;
            if (swipeStartBrightness < 0) {
                swipeStartBrightness = 0.5f;
            }
            return controlsEnabled || window != null;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (controlsEnabled) {
                setControlsShown(!controlsShown);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
            if (window == null || down == null || getWidth() == 0 || getHeight() == 0) {
                return false;
            }
            float dx = move.getX() - down.getX();
            float dy = move.getY() - down.getY();
            if (Math.abs(dx) >= Math.abs(dy)) {
                if (prepared) {
                    int target = swipeStartPosition + Math.round(dx / getWidth() * player.getDuration());
                    player.seekTo(Math.max(0, Math.min(player.getDuration(), target)));
                }
            } else {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.screenBrightness = Math.max(0.01f, Math.min(1f, swipeStartBrightness - dy / getHeight()));
                window.setAttributes(attributes);
            }
            return true;
        }
    }
}
