package app.core;

/**
 * Replacement for the FFmpeg wrapper library's execute handler: the events of one ffmpeg run,
 * all delivered on the main thread.
 */
public interface FfmpegCallback {
    void onStart();

    /** One line of ffmpeg's log, such as a "frame= ... time=... speed=..." progress line. */
    void onProgress(String message);

    /** The whole log of a run that exited with a non-zero code or could not start. */
    void onFailure(String message);

    /** The whole log of a run that exited with code 0. */
    void onSuccess(String message);

    /** Last event of every run that was not cancelled. */
    void onFinish();
}
