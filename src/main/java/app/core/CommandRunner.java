package app.core;

import java.io.IOException;
import java.util.Arrays;

class CommandRunner {
    /**
     * Reads stderr when the exit code is non-zero and stdout otherwise, so output holds one stream
     * only.
     */
    CommandResult execute(final String[] command) {
        final Process process = startProcess(command);
        Integer exitCode = null;
        String output = null;

        if (process != null) {
            try {
                exitCode = process.waitFor();
                final boolean hasFailed = !CommandResult.isExitCodeZero(exitCode);
                output = hasFailed
                        ? ProcessUtils.readStream(process.getErrorStream())
                        : ProcessUtils.readStream(process.getInputStream());
            } catch (final InterruptedException e) {
                DebugLog.errorWithThrowable("Interrupt exception", e);
            } finally {
                ProcessUtils.closeProcess(process);
            }
        } else {
            ProcessUtils.closeProcess(process);
        }
        return new CommandResult(CommandResult.isExitCodeZero(exitCode), output);
    }

    /**
     * Returns null when exec throws IOException; execute then builds its result from a null exit
     * code and null output.
     */
    Process startProcess(final String[] command) {
        try {
            return Runtime.getRuntime().exec(command);
        } catch (final IOException e) {
            DebugLog.errorWithThrowable("Exception while trying to run: " + Arrays.toString(command), e);
        }
        return null;
    }
}
