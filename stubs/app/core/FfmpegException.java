package app.core;

/**
 * Replacement for the FFmpeg wrapper library's exception: thrown by FfmpegRunner.execute while
 * another command is still running.
 */
public class FfmpegException extends Exception {
    public FfmpegException(String message) {
        super(message);
    }
}
