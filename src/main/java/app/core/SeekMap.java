/*
 * Describes where playback can seek within media: a duration in microseconds, whether seeking is
 * possible, and the seek points for a requested time. SeekPoints holds a pair of SeekPoint values,
 * which may be the same point twice. ConstantSeekMap answers every request with the same pair and
 * reports that seeking is not possible.
 */
package app.core;

import androidx.annotation.Nullable;

public interface SeekMap {
    long getDurationUs();

    SeekPoints getSeekPoints(long timeUs);

    boolean isSeekable();

    final class SeekPoints {
        public final SeekPoint first;
        public final SeekPoint second;

        /**
         * Uses one point for both slots, so toString prints a single entry.
         */
        public SeekPoints(SeekPoint startPoint) {
            this(startPoint, startPoint);
        }

        public SeekPoints(SeekPoint first, SeekPoint second) {
            this.first = Assertions.checkNotNull(first);
            this.second = Assertions.checkNotNull(second);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            boolean z = true;
            if (this == obj) {
                return true;
            }
            if (obj == null || SeekPoints.class != obj.getClass()) {
                return false;
            }
            SeekPoints other = (SeekPoints) obj;
            return this.first.equals(other.first) && this.second.equals(other.second) ? z : false;

        }

        @Override
        public int hashCode() {
            // Combines the hashes as first × 31 + second, matching equals, which compares both
            // points in order.
            return (this.first.hashCode() * 31) + this.second.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(this.first);
            sb.append(this.first.equals(this.second) ? "" : ", " + this.second);
            sb.append("]");
            return sb.toString();
        }
    }

    final class ConstantSeekMap implements SeekMap {
        private final long durationUs;
        private final SeekPoints seekPoints;

        public ConstantSeekMap(long durationUs) {
            this(durationUs, 0);
        }

        public ConstantSeekMap(long durationUs, long seekToUs) {
            this.durationUs = durationUs;
            // A zero start reuses SeekPoint.START, and any other start becomes a point built from
            // 0 and seekToUs. getSeekPoints ignores timeUs.
            this.seekPoints = new SeekPoints(seekToUs == 0 ? SeekPoint.START : new SeekPoint(0, seekToUs));
        }

        @Override
        public boolean isSeekable() {
            return false;
        }

        @Override
        public long getDurationUs() {
            return this.durationUs;
        }

        @Override
        public SeekPoints getSeekPoints(long timeUs) {
            return this.seekPoints;
        }
    }
}
