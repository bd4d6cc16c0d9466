package app.core;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

/**
 * Keeps track of time using a {@link Handler}
 */
public class StopWatch {
    /**
     * Name given to the HandlerThread that each start() creates when ticks run off the calling
     * thread.
     */
    protected static final String THREAD_NAME = "ExoMedia_StopWatch_HandlerThread";
    protected static final int DEFAULT_INTERVAL = 33;

    protected HandlerThread handlerThread;
    protected Handler handler;
    protected TimeListener listener;
    /**
     * Volatile because the ticker reads it on the handler thread while start() and stop() write it
     * from the caller.
     */
    protected volatile boolean running = false;
    protected int interval = DEFAULT_INTERVAL;
    protected boolean useHandlerThread = false;
    protected Ticker ticker = new Ticker();

    protected long startTime = 0;
    protected long elapsed = 0;
    /**
     * Time banked from earlier runs. elapsed holds only the current run, so the total is their
     * sum.
     */
    protected long baseElapsed = 0;
    @FloatRange(from = 0) protected float speed = 1.0f;

    public StopWatch() {
        this(true);
    }

    /**
     * Initialize the StopWatch with the passed {@link Handler}
     *
     * @param builderHandler The handler to use
     */
    public StopWatch(Handler builderHandler) {
        // useHandlerThread stays false, so start() posts ticks to this handler and never creates a
        // thread.
        handler = builderHandler;
    }

    /**
     * Creates a StopWatch
     *
     * @param useHandlerThread {@code true} to run the stopwatch calculations on the current thread, or {@code false} to run
     *                         it on a separate handler thread
     */
    public StopWatch(boolean useHandlerThread) {
        // true ticks on the calling thread's looper. false defers to start(), which creates a
        // HandlerThread on every run.
        if (useHandlerThread == true) {
            handler = new Handler();
        } else {
            this.useHandlerThread = true;
        }
    }

    /**
     * Set the update speed. The default is 1.0 (normal speed)
     *
     * @param speedMultiplier The multiplier to apply to the elapsed time calculations
     */
    public void setSpeed(@FloatRange(from = 0) float speedMultiplier) {
        speed = speedMultiplier;
    }

    @FloatRange(from = 0)
    public float getSpeed() {
        return speed;
    }

    public void setListener(@Nullable TimeListener timeListener) {
        listener = timeListener;
    }

    public void start() {
        if (isRunning()) {
            return;
        }

        running = true;
        startTime = System.currentTimeMillis();
        // The first tick is measured from now, not from the last tick of a previous run.
        ticker.lastTime = startTime;

        if (useHandlerThread) {
            handlerThread = new HandlerThread(THREAD_NAME);
            handlerThread.start();
            // The handler must exist before scheduleNext posts to it.
            handler = new Handler(handlerThread.getLooper());
        }

        ticker.scheduleNext();
    }

    public void stop() {
        if (!isRunning()) {
            return;
        }

        // Queued ticks are dropped before the thread quits.
        handler.removeCallbacksAndMessages(null);
        if (handlerThread != null) {
            handlerThread.quit();
        }

        // Banks this run so getElapsedTime reports the same total after stopping.
        baseElapsed += elapsed;
        running = false;

        elapsed = 0;
    }

    public void reset() {
        // A running watch is not stopped. Counting restarts from now.
        elapsed = baseElapsed = 0;
        startTime = System.currentTimeMillis();
        ticker.lastTime = startTime;
    }

    public boolean isRunning() {
        return running;
    }

    public long getElapsedTime() {
        return elapsed + baseElapsed;
    }

    public int getElapsedInt() {
        long time = elapsed + baseElapsed;
        // Clamps large totals, e.g. 3,000,000,000 ms becomes 2,147,483,647.
        return time < Integer.MAX_VALUE ? (int) time : Integer.MAX_VALUE;
    }

    /**
     * Convenience method for calling {@link #reset()} and setting the elapsed time in a single operation
     *
     * @param time The time to start the timer at
     */
    public void setElapsedTime(long time) {
        startTime = System.currentTimeMillis();
        ticker.lastTime = startTime;
        elapsed = 0;
        baseElapsed = time;
    }

    /**
     * Set the rate, in milliseconds, that this stop watch should update itself. The default is
     * 33ms, or about 30 times a second.
     *
     * @param interval The milliseconds between each update of this stop watch
     */
    public void setInterval(int interval) {
        // Takes effect from the next scheduled tick.
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public interface TimeListener {
        void onTick(long elapsedTime);
    }

    protected class Ticker implements Runnable {
        protected long currentTime = 0;
        protected long lastTime = -1;

        public void scheduleNext() {
            handler.postDelayed(ticker, interval);
        }

        @Override
        public void run() {
            if (lastTime == -1) {
                lastTime = startTime;
            }

            currentTime = System.currentTimeMillis();
            // The compound assignment truncates to long: 33 ms at speed 1.5 adds 49, not 49.5.
            elapsed += (currentTime - lastTime) * speed;
            lastTime = currentTime;

            // Rescheduling before calling the listener keeps its run time from delaying the next
            // tick. After stop(), the chain ends here.
            if (running) {
                scheduleNext();
            }

            if (listener != null) {
                listener.onTick(elapsed + baseElapsed);
            }
        }
    }
}
