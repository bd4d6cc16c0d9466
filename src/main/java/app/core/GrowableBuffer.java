package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Buffer that can grow if it doesn't have enough capacity.
 */
public class GrowableBuffer extends DecoderBufferBase {

        @Documented
        @Retention(RetentionPolicy.SOURCE)
        public @interface SourceOnly {
        }

        /**
         * Modes decide how allocateBuffer creates storage. With modeDisabled it never allocates
         * and ensureCapacity throws IllegalStateException.
         */
        public static final int modeDisabled = 0;
        public static final int modeNormal = 1;
        public static final int modeDirect = 2;

        private final int bufferMode;
        public final SampleInfo sampleInfo = new SampleInfo();
    public ByteBuffer data;
        public long timeUs;

        /**
         * @param bufferMode Mode for ensureCapacity.
         */
        public GrowableBuffer(int bufferMode) {
            this.bufferMode = bufferMode;
        }

        public static GrowableBuffer createEmpty() {
            return new GrowableBuffer(modeDisabled);
        }

    /**
     * Check whether this buffer is empty, i.e. its data buffer is null and its mode is disabled.
     */
    public final boolean isEmpty() {
        // A buffer in a normal or direct mode is not empty even before its first allocation.
        return data == null && bufferMode == modeDisabled;
    }

    /**
     * Prepares the buffer for reading. This method should be called after writing to the buffer.
     */
    public final void flipForReading() {
        ((Buffer) data).flip();
    }

    /**
     * Returns true if flag 1073741824 (1 << 30) is set.
     */
    public final boolean containsSupplementalFlag() {
        // Tests bit 30 through the inherited containsFlag.
        return containsFlag(1073741824);
    }

    /**
     * Clears the buffer.
     */
    @Override
    public void clear() {
        super.clear();
        // data stays null until the first ensureCapacity call.
        if (data != null) {
            ((Buffer) data).clear();
        }
    }

    /**
     * Ensures that {@link #data} is large enough to store a write of a given size. When the method
     * returns, {@link #data} will be ready to write to, i.e. its position will be set to the end of
     * the valid data.
     *
     * @param requiredCapacity The size of the write, in bytes.
     */
    public void ensureCapacity(int requiredCapacity) {
        if (data == null) {
            // The first allocation is exactly requiredCapacity bytes, with position 0.
            data = allocateBuffer(requiredCapacity);
            return;
        }

        // Check whether the current buffer is sufficient.
        int currentCapacity = data.capacity();
        int currentPosition = data.position();
        // Capacity is measured from the current position, not from zero. For example, position 100
        // plus a 50-byte write needs 150; with capacity 120 this grows.
        int requiredPosition = currentPosition + requiredCapacity;
        if (currentCapacity >= requiredPosition) {
            return;
        }

        // Allocate a new buffer with the required capacity.
        ByteBuffer newData = allocateBuffer(requiredPosition);
        // After put, newData's position equals currentPosition, so writing resumes after the
        // copied bytes. The old buffer's position and limit change, but it is discarded.
        if (currentPosition > 0) {
            // Copy data up to the current position from the old buffer to the new one.
            ((Buffer) data).position(0);
            ((Buffer) data).limit(currentPosition);
            newData.put(data);
        }
        // Set the new buffer.
        data = newData;
    }

    private ByteBuffer allocateBuffer(int capacity) {
        switch (bufferMode) {
            case modeNormal:
                        return ByteBuffer.allocate(capacity);
            case modeDirect:
                        return ByteBuffer.allocateDirect(capacity);
            default:
                // Disabled mode reports the current capacity, or 0 with no data, against the size
                // asked for.
                int currentCapacity = data == null ? 0 : data.capacity();
                throw new IllegalStateException(
                        "Buffer too small (" + currentCapacity + " < " + capacity + ")");
        }

    }
}
