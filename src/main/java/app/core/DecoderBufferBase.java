package app.core;

/**
 * Base of media buffers: holds the buffer's flags.
 */
public abstract class DecoderBufferBase {
    private int flags;

    /** Clears the flags. */
    public void clear() {
        flags = 0;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final void addFlag(int flag) {
        flags |= flag;
    }

    /** True when every bit of flag is set. */
    protected final boolean containsFlag(int flag) {
        return (flags & flag) == flag;
    }
}
