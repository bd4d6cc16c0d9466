/*
 * Holds an immutable audio profile made of three ints: content type, flags and usage. Instances
 * are made only through AudioProfileBuilder. On API 21 and later, toAudioAttributes turns the
 * profile into Android AudioAttributes once and then reuses the result. Equality and hashing use
 * only the three ints, not the cached attributes.
 */
package app.core;

import android.annotation.TargetApi;
import android.media.AudioAttributes;

import androidx.annotation.Nullable;

/**
 * An audio profile.
 */
public final class AudioProfile {

    /**
     * Uses the builder defaults: content type 0, flags 0, usage 1.
     */
    public static final AudioProfile DEFAULT = new AudioProfile.AudioProfileBuilder().build();

    @Nullable
    private AudioAttributes attributes;

    public final int contentType;
    public final int flags;
    public final int usage;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || AudioProfile.class != o.getClass()) {
            return false;
        }
        AudioProfile other = (AudioProfile) o;
        return contentType == other.contentType
                && flags == other.flags
                && usage == other.usage;
    }

    @Override
    public int hashCode() {
        // For DEFAULT (0, 0, 1) the steps are 17, then 527, then 16337, then 506448.
        int result = 17;
        result = 31 * result + contentType;
        result = 31 * result + flags;
        result = 31 * result + usage;
        return result;
    }

    @TargetApi(21)
    public AudioAttributes toAudioAttributes() {
        // The platform object is built on the first call and returned on every later call.
        if (attributes == null) {
            attributes =
                    new AudioAttributes.Builder()
                            .setContentType(contentType)
                            .setFlags(flags)
                            .setUsage(usage)
                            .build();
        }
        return attributes;
    }

    public static final class AudioProfileBuilder {

        private int flags = 0;
        private int contentType = 0;
        private int usage = 1;

        public AudioProfile.AudioProfileBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public AudioProfile.AudioProfileBuilder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public AudioProfile.AudioProfileBuilder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioProfile build() {
            return new AudioProfile(contentType, flags, usage);
        }


    }

    /**
     * Private, so the builder or DEFAULT is the only way to get an instance.
     */
    private AudioProfile(int contentType, int flags, int usage) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
    }
}
