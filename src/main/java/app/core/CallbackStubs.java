/*
 * Offers a no-op method that accepts a callback and discards it.
 */
package app.core;

public final class CallbackStubs {
    public static void ignore(CallbackHost.Callback callback) {
    }
}
