package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A step that takes PCM audio in and gives processed audio out.
 */
public interface AudioProcessor {
    /** An empty buffer, handed out when there is no output. */
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    /** Takes the input format; true when the output changes and the processor must be flushed. */
    boolean configure(int sampleRateHz, int channelCount, int encoding) throws UnhandledFormatException;

    boolean isActive();

    int getOutputChannelCount();

    int getOutputEncoding();

    int getSampleRate();

    void queueInput(ByteBuffer inputBuffer);

    void queueEndOfStream();

    ByteBuffer getOutput();

    boolean isEnded();

    void flush();

    void reset();

    /** Thrown when the processor cannot take an input format. */
    final class UnhandledFormatException extends Exception {
        public UnhandledFormatException(int sampleRateHz, int channelCount, int encoding) {
            super("Unhandled format: " + sampleRateHz + " Hz, " + channelCount
                    + " channels in encoding " + encoding);
        }
    }
}
