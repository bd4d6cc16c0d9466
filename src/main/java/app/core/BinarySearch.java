package app.core;

import android.media.AudioFormat;

import java.util.Arrays;

/**
 * Floor search in a sorted array, and the codes of WAV and PCM formats.
 */
public final class BinarySearch {
    private BinarySearch() {
    }

    /**
     * Index of the last element below value, or of the first element equal to it when inclusive.
     * With none, -1, or 0 when stayInBounds.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (index > 0 && array[index - 1] == value) {
                index--;
            }
            if (!inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /** The four characters of a chunk ID as a big-endian int: "RIFF" gives 0x52494646. */
    public static int getIntegerCode(String fourCharacters) {
        int code = 0;
        for (int i = 0; i < fourCharacters.length(); i++) {
            code = (code << 8) | fourCharacters.charAt(i);
        }
        return code;
    }

    /** The integer PCM encoding of a sample size in bits, or 0 (invalid) for any other size. */
    public static int getPcmEncoding(int bitsPerSample) {
        switch (bitsPerSample) {
            case 8:
                return AudioFormat.ENCODING_PCM_8BIT;
            case 16:
                return AudioFormat.ENCODING_PCM_16BIT;
            case 24:
                return FourCc.ENCODING_PCM_24BIT;
            case 32:
                return FourCc.ENCODING_PCM_32BIT;
            default:
                return 0;
        }
    }
}
