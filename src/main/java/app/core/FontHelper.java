package app.core;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives a text showing a folder path the monospace font.
 */
public class FontHelper {
    public static void applyFont(TextView textView) {
        textView.setTypeface(Typeface.MONOSPACE);
    }
}
