package app.core;

import android.media.AudioFormat;
import android.os.Build;

/**
 * The platform's SDK level and the audio encodings the media code uses.
 */
public final class FourCc {
    public static int sdkInt = Build.VERSION.SDK_INT;
    /** 24-bit little-endian PCM, an encoding the platform has no constant for. */
    public static final int ENCODING_PCM_24BIT = Integer.MIN_VALUE;
    /** 32-bit integer PCM, an encoding the platform has no constant for. */
    public static final int ENCODING_PCM_32BIT = 0x40000000;

    private FourCc() {
    }

    /** Unboxes value; a null value throws NullPointerException. */
    public static int checkInteger(Integer value) {
        return Assertions.checkNotNull(value);
    }

    /** True for the linear PCM encodings: 8, 16, 24 and 32 bit integer, and float. */
    public static boolean isPcmEncoding(int encoding) {
        return encoding == AudioFormat.ENCODING_PCM_8BIT || encoding == AudioFormat.ENCODING_PCM_16BIT
                || encoding == ENCODING_PCM_24BIT || encoding == ENCODING_PCM_32BIT
                || encoding == AudioFormat.ENCODING_PCM_FLOAT;
    }
}
