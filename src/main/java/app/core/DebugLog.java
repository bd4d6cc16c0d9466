/*
 * Static wrappers over Android's Log that write at info, error, warning, debug and verbose level
 * under one shared tag, and only while logging is switched on. Logging starts off, so nothing is
 * written until setEnabled(true) is called. setTag replaces the tag for all later calls. Each
 * message method turns a null message into the text "null" and any other object into its
 * toString().
 */
package app.core;

import android.util.Log;

/**
 * Log专用类<br>
 */
class DebugLog {
    private static boolean enabled = false;
    /**
     * Defaults to the simple class name of LogTagSource until setTag replaces it.
     */
    private static String tag = LogTagSource.class.getSimpleName();

    static void info(Object msg) {
        if (!enabled) {
            return;
        }
        String msgString;
        if (msg == null) {
            msgString = msg + "";
        } else {
            msgString = msg.toString();
        }
        Log.i(tag, msgString);
    }

    static void error(Object msg) {
        if (!enabled) {
            return;
        }
        String msgString;
        if (msg == null) {
            msgString = msg + "";
        } else {
            msgString = msg.toString();
        }
        Log.e(tag, msgString);
    }

    static void errorWithThrowable(Object object, Throwable e) {
        if (!enabled) {
            return;
        }
        String msgString;
        if (object == null) {
            msgString = object + "";
        } else {
            msgString = object.toString();
        }
        // The throwable goes to Log.e as well, so its stack trace is written under the same
        // message.
        Log.e(tag, msgString, e);
    }

    static void warn(Object msg) {
        if (!enabled) {
            return;
        }
        String msgString;
        if (msg == null) {
            msgString = msg + "";
        } else {
            msgString = msg.toString();
        }
        Log.w(tag, msgString);
    }

    static void debug(Object msg) {
        if (!enabled) {
            return;
        }
        String msgString;
        if (msg == null) {
            msgString = msg + "";
        } else {
            msgString = msg.toString();
        }
        Log.d(tag, msgString);
    }

    static void verbose(Object msg) {
        if (!enabled) {
            return;
        }
        String msgString;
        if (msg == null) {
            msgString = msg + "";
        } else {
            msgString = msg.toString();
        }
        Log.v(tag, msgString);
    }

    static void logThrowable(Throwable e) {
        if (!enabled) {
            return;
        }
        // Only the throwable is logged, at error level, with an empty message.
        Log.e(tag, "", e);
    }

    static void setEnabled(boolean enable) {
        enabled = enable;
    }

    static void setTag(String proTag) {
        tag = proTag;
    }
}
