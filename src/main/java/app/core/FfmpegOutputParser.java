/*
 * Scans FFmpeg log text with regular expressions. Two finders detect messages that mean nothing
 * was encoded. One pulls a WxH resolution from a stream line. parseTimeSeconds turns the time
 * field of a progress line into whole seconds. Each finder returns the matched text, or an empty
 * string when nothing matches. The constants are command-line arguments for building FFmpeg
 * commands.
 */
package app.core;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FfmpegOutputParser {

    public static final String CODEC_FLAG = "-c";
    public static final String COPY_FLAG = "copy";
    public static final String CONCAT_FORMAT = "concat";
    public static final String INPUT_FLAG = "-i";
    public static final String SAFE_FLAG = "-safe";
    public static final String PRESET_FLAG = "-preset";
    /**
     * Digits only, so "time=00:01:05.23" captures "00:01:05" and fractional seconds are dropped,
     * while "time=N/A" does not match.
     */
    private static Pattern TIME_PATTERN = Pattern.compile("time=(\\d+:\\d+:\\d+)");

    public static String findEmptyAudioMessage(String message) {
        String zero = "";
        // This pattern is compiled on every call, unlike TIME_PATTERN, which is compiled once.
        Matcher m = Pattern.compile("video:0kB audio:0kB").matcher(message);

        if (m.find()) {
            zero = String.valueOf(m.group(0));
        }
        return zero;
    }


    public static String findEmptyOutputMessage(String message) {
        String zero = "";
        Matcher m = Pattern.compile("Output file is empty, nothing was encoded").matcher(message);

        if (m.find()) {
            zero = String.valueOf(m.group(0));
        }
        return zero;
    }

    public static String findResolution(String message) {
        String zero = "";
        // From "yuv420p, 1920x1080, 30 fps" this returns group 0, ", 1920x1080", including the
        // leading comma and space.
        Matcher m = Pattern.compile(", ([\\d]+)x([\\d]+)").matcher(message);

        if (m.find()) {
            zero = String.valueOf(m.group(0));
        }
        return zero;
    }

    public static long parseTimeSeconds(String output, long duration) {
        long total = 0;
        // Only progress lines contain "speed", so any other line returns 0.
        if (output.contains("speed")) {
            Matcher m = TIME_PATTERN.matcher(output);
            if (m.find()) {
                String timeString = String.valueOf(m.group(1));
                String[] times = timeString.split(":");
                // For "time=01:02:03.45" the result is 3600 + 120 + 3 = 3723 seconds.
                total = TimeUnit.HOURS.toSeconds(Long.parseLong(times[0])) + TimeUnit.MINUTES.toSeconds(Long.parseLong(times[1])) + Long.parseLong(times[2]);
            }
        }
        return total;
    }
}
