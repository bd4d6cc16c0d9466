/*
 * Maps playback time to byte positions using per-chunk tables of size, byte offset, duration and
 * start time, and serves them as a SeekMap that always reports itself seekable. getSeekPoints
 * finds the chunk for a time through indexOfChunk, which runs a binary search over timesUs, so
 * start times must be in ascending order. The total duration is fixed once, in the constructor.
 */
package app.core;

import java.util.Arrays;

public final class ChunkIndex implements SeekMap {
    public final int[] sizes;
    public final long[] offsets;
    public final long[] durationsUs;
    public final long[] timesUs;
    public final int chunkCount;
    private final long totalDurationUs;

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        int index = this.indexOfChunk(timeUs);
        SeekPoint firstSeekPoint = new SeekPoint(this.timesUs[index], this.offsets[index]);
        // Only when the found chunk starts strictly before the requested time and another chunk
        // follows is the next chunk's start offered as a second point, so the caller can choose
        // the nearer side; an exact match or the last chunk yields a single point.
        if (firstSeekPoint.timeUs < timeUs && index != this.chunkCount - 1) {
            SeekPoint secondSeekPoint = new SeekPoint(this.timesUs[index + 1], this.offsets[index + 1]);
            return new SeekPoints(firstSeekPoint, secondSeekPoint);
        } else {
            return new SeekPoints(firstSeekPoint);
        }
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return this.totalDurationUs;
    }

    @Override
    public String toString() {
        return "ChunkIndex(length=" + this.chunkCount + ", sizes=" + Arrays.toString(this.sizes) + ", offsets=" + Arrays.toString(this.offsets) + ", timeUs=" + Arrays.toString(this.timesUs) + ", durationsUs=" + Arrays.toString(this.durationsUs) + ')';
    }

    public int indexOfChunk(long timeUs) {
        return BinarySearch.binarySearchFloor(this.timesUs, timeUs, true, true);
    }

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        // The four arrays are kept by reference, not copied, so later writes to them by the caller
        // show through here.
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        // The count comes from sizes alone; the other arrays must hold at least that many entries.
        this.chunkCount = sizes.length;
        if (this.chunkCount > 0) {
            // Total length is the last chunk's start plus its duration: a last chunk starting at
            // 8000000 with duration 2000000 gives 10000000 µs.
            this.totalDurationUs = durationsUs[this.chunkCount - 1] + timesUs[this.chunkCount - 1];
        } else {
            this.totalDurationUs = 0L;
        }
    }
}
