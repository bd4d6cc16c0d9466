/*
 * Callback with no arguments, invoked when some work has finished.
 */
package app.core;

public interface CompletionListener {
    void onComplete();
}
