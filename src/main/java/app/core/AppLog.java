/*
 * Thin wrapper over android.util.Log. Every method is gated by the compile-time DEBUG_ENABLED
 * flag, and the one-argument forms log under the fixed TAG.
 */
package app.core;

import android.util.Log;

public class AppLog {
    private static final boolean DEBUG_ENABLED = true;
    private static final String TAG = "photoslideshow";

    public static void log(String msg) {
        logDebug(msg);
    }

    /**
     * The first argument becomes the Android log tag itself and replaces the fixed TAG.
     */
    public static void log(String subTag, String msg) {
        logDebug(subTag, msg);
    }

    public static void logError(String msg) {
        if (DEBUG_ENABLED) {
            Log.e(TAG, msg);
        }
    }

    public static void logDebug(String subTag, String msg) {
        if (DEBUG_ENABLED) {
            Log.d(subTag, msg);
        }
    }

    public static void logError(String subTag, String msg) {
        if (DEBUG_ENABLED) {
            Log.e(subTag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (DEBUG_ENABLED) {
            Log.d(TAG, msg);
        }
    }
}
