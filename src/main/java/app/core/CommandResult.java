/*
 * Captures the outcome of a finished process: success when the exit code is 0, with standard
 * output as the text on success and standard error otherwise. failure() gives a failed result with
 * empty text.
 */
package app.core;

class CommandResult {
    final boolean success;
    final String output;

    CommandResult(boolean success, String output) {
        this.success = success;
        this.output = output;
    }

    static CommandResult failure() {
        return new CommandResult(false, "");
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, so callers
     * must wait for it to end first.
     */
    static CommandResult fromProcess(Process process) {
        String output = isExitCodeZero(process.exitValue())
                ? ProcessUtils.readStream(process.getInputStream())
                : ProcessUtils.readStream(process.getErrorStream());
        return new CommandResult(isExitCodeZero(process.exitValue()), output);
    }

    /**
     * The int from exitValue is boxed here, so the null check matters only for other callers.
     */
    static boolean isExitCodeZero(Integer exitCode) {
        return exitCode != null && exitCode == 0;
    }
}
