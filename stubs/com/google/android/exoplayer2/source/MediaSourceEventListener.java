package com.google.android.exoplayer2.source;

/**
 * Compile-only stand-in for ExoPlayer's MediaSourceEventListener: only its nested event types are
 * used.
 */
public interface MediaSourceEventListener {

    /** Stand-in for LoadEventInfo, the details of one load. */
    final class LoadEventInfo {
    }

    /** Stand-in for MediaLoadData, the media that a load is for. */
    final class MediaLoadData {
    }
}
