package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * An interval runner for scheduling different measurements on a fixed interval.
 */
public class PeriodicRunner {

	/**
	 * The default interval for the repeater to use when not overridden
	 */
	protected static final int DEFAULT_INTERVAL = 33;

	/**
	 * The name to give the {@link HandlerThread} if one is created
	 */
	protected static final String HANDLER_THREAD_NAME = "ExoMedia_Repeater_HandlerThread";

	/**
	 * If the repeater is currently running
	 */
	protected volatile boolean running = false;

	/**
	 * The interval at which the task should be executed. This should be changed via {@link #setIntervalMs(int)}
	 */
	protected int intervalMs = DEFAULT_INTERVAL;

	/**
	 * The handler to use when scheduling the task
	 */
	protected Handler handler;

	/**
	 * If 'true', a {@link HandlerThread} and a {@link #handler} on its looper are created when started.
	 *
	 * Defaults to 'false'
	 */
	protected boolean useHandlerThread = false;

	/**
	 * The {@link HandlerThread} created when {@link #useHandlerThread} is 'true'
	 */
	protected HandlerThread handlerThread;

	/**
	 * The task run on {@link #handler} at every {@link #intervalMs}
	 */
	protected RepeatTask task = new RepeatTask();

	/**
	 * The listener for the interval event
	 */
	protected TickListener listener;

	/**
	 * new Handler() binds to the calling thread, which must have a Looper or construction throws.
	 */
	public PeriodicRunner() {
		this(true);
	}

	/**
	 * Creates a periodic runner
	 * @param useMainThread If 'true', a handler for the calling thread will be used; otherwise a {@link HandlerThread} is created when started
	 */
	public PeriodicRunner(boolean useMainThread) {
		// Use the calling thread to schedule the events
		if (useMainThread) handler = new Handler();
		else useHandlerThread = true;
	}

	/**
	 * Creates a periodic runner using the provided {@link Handler}
	 * @param handler The handler to use for scheduling events
	 */
	public PeriodicRunner(Handler handler) {
		// The given handler decides which thread onTick runs on.
		this.handler = handler;
	}

	public boolean isRunning() {
		return running;
	}

	public int getIntervalMs() {
		return intervalMs;
	}

	/**
	 * Sets the interval at which events/actions should take place
	 * @param milliseconds The interval in milliseconds
	 */
	public void setIntervalMs(int milliseconds) {
		// Takes effect at the next scheduling; a delay already posted keeps its old value.
		intervalMs = milliseconds;
	}

	/**
	 * Sets the listener of the interval event
	 * @param l The listener
	 */
	public void setListener(TickListener l) {
		listener = l;
	}

	/**
	 * Starts the interval calls to the {@link #listener}. Nothing will happen if already running
	 */
	public void start() {
		if (running) return;

		// Set before scheduling so that run() keeps rescheduling.
		running = true;

		// Each start creates a new HandlerThread and replaces handler with one on its looper.
		if (useHandlerThread) {
			handlerThread = new HandlerThread(HANDLER_THREAD_NAME);
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}

		task.scheduleNext();
	}

	/**
	 * Stops the interval calls to the {@link #listener}
	 */
	public void stop() {
		// Ends the handler thread when necessary to terminate the running thread after current task is completed
		if (handlerThread != null) handlerThread.quit();
		running = false;
		// The pending tick is removed too, so a start before it would have fired runs one chain only.
		if (handler != null) handler.removeCallbacks(task);
	}

	protected class RepeatTask implements Runnable {

		public void scheduleNext() {
			// The delay counts from the end of the previous tick. With 33 ms and a 10 ms onTick,
			// ticks land about 43 ms apart.
			handler.postDelayed(task, intervalMs);
		}

		@Override
		public void run() {
			// The listener is read on every tick, so setListener takes effect at the next tick.
			if (listener != null) listener.onTick();
			if (running) scheduleNext();
		}
	}

	/**
	 * An event listener for listening to each interval trigger
	 */
	public interface TickListener {

		/**
		 * Called on each interval while the runner is running
		 */
		void onTick();
	}
}
