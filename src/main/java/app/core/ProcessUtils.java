package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a finished process's output stream as text and ends the process.
 */
final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8 text; returns null if reading fails.
     */
    static String readStream(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            DebugLog.errorWithThrowable("Could not read process output", e);
            return null;
        }
    }

    /**
     * Destroys the process; a null process is ignored.
     */
    static void closeProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
