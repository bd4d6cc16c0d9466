package app.core;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

/**
 * Reads the AudioTrack's playback timestamps, at most one every 10 ms. A new timestamp is pending
 * until the caller accepts or rejects it; only an accepted one is held.
 */
final class AudioTimestampPoller {
    private static final long POLL_INTERVAL_US = 10_000;
    private final AudioTrack audioTrack;
    private final AudioTimestamp timestamp = new AudioTimestamp();
    private long lastPollUs = -1;
    private boolean hasTimestamp;
    private long positionFrames;
    private long systemTimeUs;

    AudioTimestampPoller(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    /** Drops the held timestamp, so the next update reads a new one at once. */
    public void poll() {
        hasTimestamp = false;
        lastPollUs = -1;
    }

    /** True when a new timestamp was read; it then waits for accept or reject. */
    public boolean maybeUpdateTimestamp(long systemTimeUs) {
        if (lastPollUs >= 0 && systemTimeUs - lastPollUs < POLL_INTERVAL_US) {
            return false;
        }
        lastPollUs = systemTimeUs;
        if (!audioTrack.getTimestamp(timestamp)) {
            return false;
        }
        hasTimestamp = false;
        positionFrames = timestamp.framePosition;
        this.systemTimeUs = timestamp.nanoTime / 1000;
        return true;
    }

    public void acceptTimestamp() {
        hasTimestamp = true;
    }

    public void rejectTimestamp() {
        hasTimestamp = false;
    }

    public boolean hasTimestamp() {
        return hasTimestamp;
    }

    /** True when a timestamp is held and the track is playing, so the position moves on. */
    public boolean isTimestampPlaying() {
        return hasTimestamp && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public long getTimestampSystemTimeUs() {
        return systemTimeUs;
    }

    public long getTimestampPositionFrames() {
        return positionFrames;
    }
}
