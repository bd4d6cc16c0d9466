package app.core;

/**
 * Hears that enough media is buffered to play.
 */
public interface BufferListener {
    void onBufferReady();
}
