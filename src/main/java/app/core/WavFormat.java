/*
 * Converts an audio encoding value to a WAV format code and back again. It also exposes the RIFF,
 * WAVE, "fmt " and data chunk tags as integers built by BinarySearch.getIntegerCode. Only
 * constants and static methods are kept.
 */
package app.core;

public final class WavFormat {
    private static final int FORMAT_UNKNOWN_CODE = 1;
    private static final int FORMAT_PCM_16_CODE = 3;
    private static final int FORMAT_PCM_24_CODE = 6;
    private static final int FORMAT_PCM_FLOAT_CODE = 7;
    private static final int FORMAT_EXTENSIBLE_CODE = 65534;
    public static final int RIFF_ID = BinarySearch.getIntegerCode("RIFF");
    public static final int WAVE_ID = BinarySearch.getIntegerCode("WAVE");
    public static final int FMT_ID = BinarySearch.getIntegerCode("fmt ");
    public static final int DATA_ID = BinarySearch.getIntegerCode("data");

    private WavFormat() {
    }

    /**
     * Maps 268435456 to 7, 536870912 to 6, 4 to 3, and the other four listed values to 1. Any
     * other value throws IllegalArgumentException.
     */
    public static int encodingToCode(int encoding) {
        int encodingToCode;
        switch (encoding) {
            case 268435456:
                encodingToCode = 7;
                break;
            case 536870912:
                encodingToCode = 6;
                break;
            case Integer.MIN_VALUE:
            case 1073741824:
            case 2:
            case 3:
                encodingToCode = 1;
                break;
            case 4:
                encodingToCode = 3;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return encodingToCode;
    }

    /**
     * Reverses encodingToCode for codes 7, 6 and 3, with code 3 giving 4 only at 32 bits and 0
     * otherwise. Codes 1 and 65534 delegate to BinarySearch.getPcmEncoding, and unknown codes
     * return 0 rather than throwing.
     */
    public static int codeToEncoding(int formatCode, int bitsPerSample) {
        int encoding;
        switch (formatCode) {
            case 1:
            case FORMAT_EXTENSIBLE_CODE /*65534*/:
                encoding = BinarySearch.getPcmEncoding(bitsPerSample);
                break;
            case FORMAT_PCM_FLOAT_CODE /*7*/:
                encoding = 268435456;
                break;
            case FORMAT_PCM_24_CODE /*6*/:
                encoding = 536870912;
                break;
            case FORMAT_PCM_16_CODE /*3*/:
                encoding = bitsPerSample == 32 ? 4 : 0;
                break;
            default:
                encoding = 0;
                break;
        }
        return encoding;
    }
}
