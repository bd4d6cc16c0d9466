/*
 * Base type for tasks that carry a timestamp and a count, with subclasses defining the work in
 * execute.
 */
package app.core;

public abstract class AbstractTask extends DecoderBufferBase {
    public long timestamp;
    public int count;

    public abstract void execute();
}
