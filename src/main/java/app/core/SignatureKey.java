/*
 * Glide cache key built from a string, a modification time and a version number, so a change to
 * any of the three gives a different memory and disk cache entry.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class SignatureKey implements Key {
    @NonNull
    private final String key;
    private final long modifiedTime;
    private final int version;

    public SignatureKey(@Nullable String key, long modifiedTime, int version) {
        if (key == null) {
            // A null key is stored as an empty string, so equals, hashCode and the digest never
            // see null.
            key = "";
        }
        this.key = key;
        this.modifiedTime = modifiedTime;
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || SignatureKey.class != o.getClass()) {
            return false;
        }
        SignatureKey that = (SignatureKey) o;
        if (this.modifiedTime != that.modifiedTime || this.version != that.version || !this.key.equals(that.key)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the usual multiplier of 31, folding the long to an int by
        // XOR of its high and low 32 bits.
        return (((this.key.hashCode() * 31) + ((int) (this.modifiedTime ^ (this.modifiedTime >>> 32)))) * 31) + this.version;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Writes 12 bytes, 8 for the time and 4 for the version, then the key text encoded with
        // Glide's Key.CHARSET.
        messageDigest.update(ByteBuffer.allocate(12).putLong(this.modifiedTime).putInt(this.version).array());
        messageDigest.update(this.key.getBytes(CHARSET));
    }
}
