/*
 * Shows or hides the soft keyboard for a view and tracks the result in a static flag. showKeyboard
 * focuses the view before asking for the keyboard, and hideKeyboard clears focus before hiding it.
 * The flag records only what was requested, not whether the keyboard actually appeared. A helper
 * removes a global layout listener using whichever method the API level provides.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Conserve the open or close state of the current keypad
     */
    public static boolean keyboardVisible = false;
    public static void showKeyboard(Context context, View view) {
        // Reset first, so a null view leaves the flag false.
        keyboardVisible = false;
        if (view == null) {
            return;
        }
        // Focus comes first because showSoftInput acts on the focused view.
        if (!view.isFocused()) {
            view.requestFocus();
        }
        AppLog.logDebug("StickerViewList showkeyboard = " + view.isFocused());

        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

        // Set true even when showSoftInput does nothing, for example if focus could not be gained.
        keyboardVisible = true;
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }

        // Focus is dropped before hiding so the view does not keep a caret without a keyboard.
        if (view.isFocused()) {
            view.clearFocus();
        }

        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);

        keyboardVisible = false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeLayoutListener(View vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener only exists from API 16, so older devices use the
        // deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            vto.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            vto.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
