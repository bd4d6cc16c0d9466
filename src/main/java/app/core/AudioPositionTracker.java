/*
 * Estimates how far an Android AudioTrack has played, in microseconds. configure binds a track,
 * its frame and buffer sizes and a fresh AudioTimestampPoller. Any method that reads audioTrack or
 * the poller fails Assertions.checkNotNull before configure has run and again after release.
 * getCurrentPositionUs is the main read path: while the track plays, it samples the head position
 * into a ring of offsets against System.nanoTime, checks poller timestamps against that position
 * and refreshes latency by reflection. It then answers from a timestamp if one exists, else from
 * the averaged offset or raw head position minus latency, and pause switches position reads to
 * wall-clock extrapolation.
 */
package app.core;

import android.media.AudioTrack;
import android.os.SystemClock;

import java.lang.reflect.Method;

final class AudioPositionTracker {
    private static final long MAX_MISMATCH_US = 5000000;
    private static final long MAX_LATENCY_US = 5000000;
    private static final long STALL_THRESHOLD_MS = 200;
    private static final int TIMESTAMP_WINDOW = 10;
    private final Listener listener;
    @androidx.annotation.Nullable
    private AudioTrack audioTrack;
    private int frameSize;
    private int bufferSize;
    private long bufferSizeUs;
    private boolean isPcm;
    private long smoothedOffsetUs;
    /**
     * Ring of up to TIMESTAMP_WINDOW offsets, each being playback position minus the
     * System.nanoTime clock in microseconds; sampleWriteIndex is the next slot and sampleCount the
     * number filled.
     */
    private final long[] sampleOffsetsUs;
    private int sampleCount;
    private int sampleWriteIndex;
    private long lastSampleTimeUs;
    private boolean isPassthrough;
    private int sampleRate;
    private long lastLatencyCheckUs;
    private static final int LATENCY_INTERVAL_US = 500000;
    private long latencyUs;
    @androidx.annotation.Nullable
    private Method getLatencyMethod;
    private static final int MIN_SAMPLE_INTERVAL_US = 30000;
    @androidx.annotation.Nullable
    private AudioTimestampPoller timestampPoller;
    /**
     * Last unsigned 32-bit head reading; a new reading below it counts as one wrap.
     */
    private long lastPlaybackHeadFrames;
    private long wrapCount;
    /**
     * Passthrough only: set to the last head reading when a paused track reports head 0, then
     * added to later readings.
     */
    private long pauseHeadOffset;
    /**
     * Wall time in µs from SystemClock.elapsedRealtime when pause ran; -9223372036854775807 means
     * not paused, and configure restores that value.
     */
    private long pauseSystemTimeUs;
    /**
     * elapsedRealtime in ms when the head first read 0 during playback on API 28 or lower; the
     * same sentinel means no stall is running.
     */
    private long stallStartMs;
    private boolean isStalled;
    private long pausePositionFrames;
    private long maxPositionFrames;
    /**
     * These match the AudioTrack PLAYSTATE values returned by getPlayState.
     */
    private static final int PAUSED_STATE = 2;
    private static final int STOPPED_STATE = 1;
    private static final int PLAYING_STATE = 3;

    /**
     * Looks up getLatency by reflection on API 18 and up; when it is absent the method stays null,
     * updateLatency does nothing and latencyUs keeps the 0 from configure.
     */
    public AudioPositionTracker(Listener listener) {
        this.listener = Assertions.checkNotNull(listener);
        if (FourCc.sdkInt >= 18) {
            try {
                getLatencyMethod = AudioTrack.class.getMethod("getLatency", (Class<?>[]) null);
            } catch (NoSuchMethodException ignored) {
            }
        }
        sampleOffsetsUs = new long[TIMESTAMP_WINDOW];
    }

    /**
     * Runs from getCurrentPositionUs while playing. At most every 30 ms it stores position minus
     * now; for example, position 2,000,000 µs at now 10,000,000 µs stores -8,000,000. It then
     * rebuilds smoothedOffsetUs as the mean of the filled slots.
     */
    private void updateSampleStats() {
        long playbackPositionUs = getPlaybackPositionUs();
        // Skips all work until the head has moved, so no zero-position offset enters the window.
        if (playbackPositionUs == 0) {
            return;
        }
        long systemTimeUs = System.nanoTime() / 1000;
        if (systemTimeUs - lastSampleTimeUs >= 30000) {
            sampleOffsetsUs[sampleWriteIndex] = playbackPositionUs - systemTimeUs;
            // Once ten samples are stored the index wraps and each new sample overwrites the
            // oldest.
            sampleWriteIndex = (sampleWriteIndex + 1) % TIMESTAMP_WINDOW;
            if (sampleCount < TIMESTAMP_WINDOW) {
                sampleCount++;
            }
            lastSampleTimeUs = systemTimeUs;
            smoothedOffsetUs = 0;
            for (int i = 0; i < sampleCount; i++) {
                // Each term is divided before summing, so the mean truncates per sample: offsets
                // -7 and -8 with sampleCount 2 give -3 + -4 = -7.
                smoothedOffsetUs += sampleOffsetsUs[i] / sampleCount;
            }
        }
        // Passthrough tracks skip timestamp checks and latency, so latencyUs keeps the 0 set by
        // configure.
        if (!isPassthrough) {
            checkTimestampDrift(systemTimeUs, playbackPositionUs);
            updateLatency(systemTimeUs);
        }
    }

    private long framesToDurationUs(long frameCount) {
        // Needs sampleRate from configure, or the long division is by zero; 44,100 frames at
        // 44,100 Hz give 1,000,000 µs.
        return frameCount * 1000000L / sampleRate;
    }

    private void resetSampleState() {
        smoothedOffsetUs = 0;
        sampleCount = 0;
        sampleWriteIndex = 0;
        lastSampleTimeUs = 0;
    }

    /**
     * Every 500 ms for PCM, latency is the getLatency milliseconds times 1000 minus the buffer
     * duration, floored at 0; 150 ms with a 100,000 µs buffer gives 50,000 µs.
     */
    private void updateLatency(long systemTimeUs) {
        if (isPcm && getLatencyMethod != null && systemTimeUs - lastLatencyCheckUs >= 500000) {
            try {
                latencyUs = (FourCc.checkInteger((Integer) getLatencyMethod.invoke(
                        Assertions.checkNotNull(audioTrack))) * 1000L) - bufferSizeUs;
                latencyUs = Math.max(latencyUs, 0);
                // Values over five seconds are reported and replaced by 0 rather than used.
                if (latencyUs > 5000000) {
                    listener.onInvalidLatency(latencyUs);
                    latencyUs = 0;
                }
            } catch (Exception ignored) {
                // Any invocation failure disables the reflective call for the rest of this
                // object's life, since only the constructor sets it.
                getLatencyMethod = null;
            }
            lastLatencyCheckUs = systemTimeUs;
        }
    }

    /**
     * Captures the current frame position and wall time. Later position reads extrapolate from
     * them, capped at maxFrames, until configure clears pauseSystemTimeUs.
     */
    public void pause(long maxFrames) {
        pausePositionFrames = getPlaybackPositionFrames();
        pauseSystemTimeUs = SystemClock.elapsedRealtime() * 1000;
        this.maxPositionFrames = maxFrames;
    }

    /**
     * Passthrough tracks that are paused, or stopped at position 0, return false, and the paused
     * case also clears the stall flag. Every other path recomputes the stall flag and returns
     * true. A change from stalled to not stalled on a track that is not stopped reports onUnderrun
     * with the buffer size in bytes and milliseconds.
     */
    public boolean checkUnderrun(long writtenFrames) {
        int playState = Assertions.checkNotNull(audioTrack).getPlayState();
        if (isPassthrough) {
            if (playState == PAUSED_STATE) {
                isStalled = false;
                return false;
            }
            if (playState == STOPPED_STATE && getPlaybackPositionFrames() == 0) {
                return false;
            }
        }
        boolean wasStalled = isStalled;
        isStalled = isStalled(writtenFrames);
        if (wasStalled && !isStalled && playState != STOPPED_STATE && listener != null) {
            listener.onUnderrun(bufferSize, com.google.android.exoplayer2.C.usToMs(bufferSizeUs));
        }
        return true;
    }

    public void pollTimestamp() {
        Assertions.checkNotNull(timestampPoller).poll();
    }

    /**
     * Rebinds all per-track state; the sample window is not cleared here, since release and
     * handleFlush do that.
     */
    public void configure(AudioTrack audioTrack, int encoding, int frameSize, int bufferSize) {
        this.audioTrack = audioTrack;
        this.frameSize = frameSize;
        this.bufferSize = bufferSize;
        timestampPoller = new AudioTimestampPoller(audioTrack);
        // Read before bufferSizeUs, whose conversion divides by sampleRate.
        sampleRate = audioTrack.getSampleRate();
        isPassthrough = isPassthroughEncoding(encoding);
        isPcm = FourCc.isPcmEncoding(encoding);
        // PCM example: 17,640 bytes in 4-byte frames is 4,410 frames, or 100,000 µs at 44,100 Hz;
        // other encodings get the unset sentinel.
        bufferSizeUs = isPcm ? framesToDurationUs(bufferSize / frameSize) : -9223372036854775807L;
        lastPlaybackHeadFrames = 0;
        wrapCount = 0;
        pauseHeadOffset = 0;
        isStalled = false;
        pauseSystemTimeUs = -9223372036854775807L;
        stallStartMs = -9223372036854775807L;
        latencyUs = 0;
    }

    /**
     * Stalled when more has been written than the head has played, or when a passthrough track
     * sits paused at 0.
     */
    public boolean isStalled(long writtenFrames) {
        return writtenFrames > getPlaybackPositionFrames() || isPassthroughStalled();
    }

    private long getPlaybackPositionFrames() {
        AudioTrack track = Assertions.checkNotNull(audioTrack);
        // After pause, position grows with wall time: paused at 10,000 frames and read 0.5 s later
        // at 48,000 Hz gives 34,000, capped at maxPositionFrames.
        if (pauseSystemTimeUs != -9223372036854775807L) {
            long elapsedTimeUs = (SystemClock.elapsedRealtime() * 1000) - pauseSystemTimeUs;
            long framesSincePause = elapsedTimeUs * sampleRate / 1000000;
            return Math.min(maxPositionFrames, pausePositionFrames + framesSincePause);
        }
        int playState = track.getPlayState();
        // A stopped track reports 0 without touching the wrap state.
        if (playState == STOPPED_STATE) {
            return 0;
        }
        // The head position is an unsigned 32-bit value that can wrap around.
        long rawHeadPosition = 4294967295L & (long) track.getPlaybackHeadPosition();
        if (isPassthrough) {
            // A paused passthrough track can report head 0; the last reading becomes an offset so
            // the position does not drop back.
            if (playState == PAUSED_STATE && rawHeadPosition == 0) {
                pauseHeadOffset = lastPlaybackHeadFrames;
            }
            rawHeadPosition += pauseHeadOffset;
        }
        // On API 28 and lower, a 0 head while playing after earlier progress is held at the last
        // value and starts the stall timer read by hasStalledTooLong; any other reading clears
        // that timer.
        if (FourCc.sdkInt <= 28) {
            if (rawHeadPosition == 0 && lastPlaybackHeadFrames > 0 && playState == PLAYING_STATE) {
                if (stallStartMs == -9223372036854775807L) {
                    stallStartMs = SystemClock.elapsedRealtime();
                }
                return lastPlaybackHeadFrames;
            } else {
                stallStartMs = -9223372036854775807L;
            }
        }
        // Any backward step counts as a 32-bit wrap: a last reading of 4,294,967,000 followed by
        // 200 gives wrapCount 1 and position 200 + 4,294,967,296.
        if (lastPlaybackHeadFrames > rawHeadPosition) {
            wrapCount++;
        }
        lastPlaybackHeadFrames = rawHeadPosition;
        return rawHeadPosition + (wrapCount << 32);
    }

    /**
     * True once a stall timer is running, something has been written, and 200 ms have passed.
     */
    public boolean hasStalledTooLong(long writtenFrames) {
        return stallStartMs != -9223372036854775807L
                && writtenFrames > 0
                && SystemClock.elapsedRealtime() - stallStartMs >= 200L;
    }

    /**
     * Clears the sample window and drops the track and poller; methods that need them fail until
     * configure runs again.
     */
    public void release() {
        resetSampleState();
        audioTrack = null;
        timestampPoller = null;
    }

    /**
     * Polls the poller and returns true only if pause has not run since configure; otherwise it
     * returns false without polling.
     */
    public boolean handleFlush() {
        resetSampleState();
        if (pauseSystemTimeUs == -9223372036854775807L) {
            Assertions.checkNotNull(timestampPoller).poll();
            return true;
        }
        return false;
    }

    private boolean isPassthroughStalled() {
        return isPassthrough
                && Assertions.checkNotNull(audioTrack).getPlayState() == PAUSED_STATE
                && getPlaybackPositionFrames() == 0;
    }

    private long getPlaybackPositionUs() {
        return framesToDurationUs(getPlaybackPositionFrames());
    }

    /**
     * Preference order is a poller timestamp, then the averaged offset, then the raw head
     * position. Without a timestamp, an offset of -8,000,000 at now 10,500,000 gives 2,500,000,
     * and subtracting 50,000 latency gives 2,450,000.
     */
    public long getCurrentPositionUs(boolean sourceEnded) {
        if (Assertions.checkNotNull(audioTrack).getPlayState() == PLAYING_STATE) {
            updateSampleStats();
        }
        long systemTimeUs = System.nanoTime() / 1000;
        AudioTimestampPoller poller = Assertions.checkNotNull(timestampPoller);
        if (poller.hasTimestamp()) {
            long positionFrames = poller.getTimestampPositionFrames();
            long positionUs = framesToDurationUs(positionFrames);
            // A timestamp from a non-playing state is returned as is; a playing one is advanced by
            // the time elapsed since it was taken, with no latency deduction.
            if (!poller.isTimestampPlaying()) {
                return positionUs;
            }
            long elapsedSinceUpdateUs = systemTimeUs - poller.getTimestampSystemTimeUs();
            return positionUs + elapsedSinceUpdateUs;
        }
        long positionUs = sampleCount == 0
                ? getPlaybackPositionUs()
                : systemTimeUs + smoothedOffsetUs;
        // Latency is not subtracted once the source has ended.
        if (!sourceEnded) {
            positionUs -= latencyUs;
        }
        return positionUs;
    }

    public boolean isPlaying() {
        return Assertions.checkNotNull(audioTrack).getPlayState() == PLAYING_STATE;
    }

    /**
     * Takes writtenFrames minus played frames times frameSize as the bytes still queued and
     * returns what is left of bufferSize.
     */
    public int getAvailableBufferSize(long writtenFrames) {
        int bufferedBytes = (int) (writtenFrames - (getPlaybackPositionFrames() * frameSize));
        return bufferSize - bufferedBytes;
    }

    /**
     * Acts only when the poller reports an update. A timestamp whose system time is over five
     * seconds from now is rejected first. Otherwise, one whose position is over five seconds from
     * the head-derived position is rejected, and any other is accepted; each rejection is reported
     * to the listener.
     */
    private void checkTimestampDrift(long systemTimeUs, long positionUs) {
        AudioTimestampPoller poller = Assertions.checkNotNull(timestampPoller);
        if (!poller.maybeUpdateTimestamp(systemTimeUs)) {
            return;
        }
        long timestampSystemTimeUs = poller.getTimestampSystemTimeUs();
        long timestampPositionFrames = poller.getTimestampPositionFrames();
        if (Math.abs(timestampSystemTimeUs - systemTimeUs) > 5000000L) {
            listener.onSystemTimeUsMismatch(timestampPositionFrames, timestampSystemTimeUs, systemTimeUs, positionUs);
            poller.rejectTimestamp();
        } else if (Math.abs(framesToDurationUs(timestampPositionFrames) - positionUs) > 5000000L) {
            listener.onPositionFramesMismatch(timestampPositionFrames, timestampSystemTimeUs, systemTimeUs, positionUs);
            poller.rejectTimestamp();
        } else {
            poller.acceptTimestamp();
        }
    }

    /**
     * Encoding values 5 and 6 count as passthrough only below API 23; from 23 on, this returns
     * false for every encoding.
     */
    private static boolean isPassthroughEncoding(int encoding) {
        return FourCc.sdkInt < 23 && (encoding == 5 || encoding == 6);
    }

    /**
     * Receives underruns and rejected latency or timestamp readings, called directly on the thread
     * that calls into the tracker.
     */
    public interface Listener {

        void onUnderrun(int bufferSize, long bufferSizeMs);

        void onInvalidLatency(long latencyUs);

        void onSystemTimeUsMismatch(long framePosition, long timestampSystemTimeUs, long systemTimeUs,
                                    long positionUs);

        void onPositionFramesMismatch(long framePosition, long timestampSystemTimeUs, long systemTimeUs,
                                      long positionUs);
    }
}
