/*
 * Runs an external command and reduces it to a CommandResult holding a success flag and a single
 * text. That text is standard output when the exit code is zero and the error output otherwise.
 * startProcess launches the process, and execute drains both streams, waits for the exit code and
 * closes the process.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

class CommandRunner {
    CommandResult execute(final String[] command) {
        final Process process = startProcess(command);
        // Stays null when the process cannot start or the wait is interrupted, and that null is
        // what reaches CommandResult.isExitCodeZero for the success flag.
        Integer exitCode = null;
        String output = null;

        if (process != null) {
            try {
                // Both pipes are drained while the command runs, stderr on a second thread, so a
                // command that fills one of them is never blocked.
                final String[] errorOutput = new String[1];
                final Thread errorReader = new Thread(() -> errorOutput[0] = ProcessUtils.readStream(process.getErrorStream()));
                errorReader.start();
                final String standardOutput = ProcessUtils.readStream(process.getInputStream());
                // Joining before choosing the output guarantees errorOutput[0] has been fully
                // written by the reader thread.
                errorReader.join();
                exitCode = process.waitFor();
                final boolean hasFailed = !CommandResult.isExitCodeZero(exitCode);
                output = hasFailed
                        ? errorOutput[0]
                        : standardOutput;
            } catch (final InterruptedException e) {
                DebugLog.errorWithThrowable("Interrupt exception", e);
                // Restores the interrupt flag, which catching the exception cleared, so callers
                // can still see the interruption.
                Thread.currentThread().interrupt();
            } finally {
                ProcessUtils.closeProcess(process);
            }
        } else {
            ProcessUtils.closeProcess(process);
        }
        return new CommandResult(CommandResult.isExitCodeZero(exitCode), output);
    }

    Process startProcess(final String[] command) {
        try {
            return Runtime.getRuntime().exec(command);
        } catch (final IOException e) {
            DebugLog.errorWithThrowable("Exception while trying to run: " + Arrays.toString(command), e);
        }
        // A null return marks a launch failure, and execute tests for it before touching any
        // stream.
        return null;
    }
}
