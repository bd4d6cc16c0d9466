/*
 * Callback with no arguments or result, invoked to signal an action.
 */
package app.core;

public interface ActionCallback {
    void onAction();
}
