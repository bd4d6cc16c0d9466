/*
 * Static logging entry points that take an AudioRendererEventListener plus load, state, buffer,
 * format or decoder-counter details. Every method body is empty, so each call returns at once
 * without reading the listener or its arguments.
 */
package app.core;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Used only through its static methods, so callers never need an instance.
 */
public final class EventLogs {

    public static void logLoad(AudioRendererEventListener AudioRenderer, String tag, long mediaTimeMs, long windowIndex) {}

    public static void logState(AudioRendererEventListener AudioRenderer, int actionToEvent) {}

    public static void logBuffer(AudioRendererEventListener AudioRenderer, int convertExceptionEvent, long mediaTimeMs, long windowIndex) {}

    public static void logFormat(AudioRendererEventListener AudioRenderer, Format exchangeTypeEvent) {}

    public static void logDebug(AudioRendererEventListener AudioRenderer, DecoderCounters disconnectedEvent) {}

    public static void logTrack(AudioRendererEventListener AudioRenderer, DecoderCounters errorEvent) {}
}
