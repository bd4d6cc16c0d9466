package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the FFmpeg wrapper library: runs the system's ffmpeg (/usr/bin/ffmpeg) with
 * "-nostdin -y" and the caller's arguments on a background thread, one command at a time. The log
 * (stderr) is split into lines on '\r' and '\n' and each line goes to onProgress; the whole log
 * goes to onSuccess or onFailure by exit code. Callbacks are posted to the main looper and stop
 * once the run is cancelled.
 */
public class FfmpegRunner {
    static final String FFMPEG_PATH = "/usr/bin/ffmpeg";

    private static FfmpegRunner instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Run current;

    private FfmpegRunner() {
    }

    public static synchronized FfmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        return instance;
    }

    /**
     * Checks that the ffmpeg binary is there. A missing binary throws; one that cannot be run
     * reports onError. The handler's events are posted to the main thread.
     */
    public void loadBinary(final LoadBinaryCallback handler) throws DecodeException {
        final File binary = new File(FFMPEG_PATH);
        if (!binary.isFile()) {
            throw new DecodeException("ffmpeg not found at " + FFMPEG_PATH);
        }
        mainHandler.post(() -> {
            handler.onCreated();
            if (binary.canExecute()) {
                handler.onReady();
                handler.onComplete();
            } else {
                handler.onError();
            }
            handler.onFinish();
        });
    }

    public synchronized void execute(String[] args, FfmpegCallback callback) throws FfmpegException {
        if (isRunning()) {
            throw new FfmpegException("ffmpeg is already running");
        }
        List<String> command = new ArrayList<>();
        command.add(FFMPEG_PATH);
        command.add("-nostdin");
        command.add("-y");
        Collections.addAll(command, args);
        current = new Run(callback);
        current.start(command);
    }

    public synchronized boolean isRunning() {
        return current != null && !current.done;
    }

    /**
     * Stops the running command; its callback hears nothing more.
     */
    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    private synchronized void finished(Run run) {
        if (current == run) {
            current = null;
        }
    }

    /**
     * One ffmpeg process with the thread reading its log.
     */
    private class Run {
        private final FfmpegCallback callback;
        private final StringBuilder log = new StringBuilder();
        private volatile boolean cancelled;
        private volatile boolean done;
        private Process process;

        Run(FfmpegCallback callback) {
            this.callback = callback;
        }

        void start(List<String> command) {
            post(callback::onStart);
            try {
                process = new ProcessBuilder(command)
                        .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                        .start();
            } catch (IOException e) {
                done = true;
                finished(this);
                final String message = String.valueOf(e.getMessage());
                post(() -> callback.onFailure(message));
                post(callback::onFinish);
                return;
            }
            new Thread(this::readLog, "ffmpeg").start();
        }

        private void readLog() {
            StringBuilder line = new StringBuilder();
            try (Reader reader = new InputStreamReader(process.getErrorStream())) {
                int c;
                while ((c = reader.read()) != -1) {
                    if (c == '\r' || c == '\n') {
                        emitLine(line);
                    } else {
                        line.append((char) c);
                    }
                }
                emitLine(line);
            } catch (IOException e) {
                log.append(e.getMessage()).append('\n');
            }
            int exitCode;
            try {
                exitCode = process.waitFor();
            } catch (InterruptedException e) {
                exitCode = -1;
            }
            done = true;
            finished(this);
            final String output = log.toString();
            if (exitCode == 0) {
                post(() -> callback.onSuccess(output));
            } else {
                post(() -> callback.onFailure(output));
            }
            post(callback::onFinish);
        }

        private void emitLine(StringBuilder line) {
            if (line.length() == 0) {
                return;
            }
            final String text = line.toString();
            line.setLength(0);
            log.append(text).append('\n');
            post(() -> callback.onProgress(text));
        }

        void cancel() {
            cancelled = true;
            done = true;
            if (process != null) {
                process.destroy();
            }
        }

        private void post(final Runnable event) {
            mainHandler.post(() -> {
                if (!cancelled) {
                    event.run();
                }
            });
        }
    }

    /**
     * Events of loadBinary: created (check started), ready and complete (the binary can be run),
     * error (it cannot), finish (always last).
     */
    public interface LoadBinaryCallback {
        void onCreated();

        void onReady();

        void onComplete();

        void onError();

        void onFinish();
    }
}
