/*
 * An immutable media time and byte position compared by value, so points work as set members and
 * map keys; START is time zero at byte zero.
 */
package app.core;

/**
 * A place to seek to: a media time and the byte position where it starts.
 */
public final class SeekPoint {
    public static final SeekPoint START = new SeekPoint(0, 0);
    public final long timeUs;
    public final long position;

    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }

    @Override
    public String toString() {
        return "[timeUs=" + timeUs + ", position=" + position + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SeekPoint)) {
            return false;
        }
        SeekPoint other = (SeekPoint) obj;
        return timeUs == other.timeUs && position == other.position;
    }

    @Override
    public int hashCode() {
        // Combines both fields with the multiplier 31, so equal points, as judged by equals,
        // always give equal hashes.
        return 31 * Long.hashCode(timeUs) + Long.hashCode(position);
    }
}
