package app.core;

import android.graphics.Bitmap;

/**
 * Receives the bitmap a filter render produced.
 */
public interface FilterCallback {
    void onFiltered(Bitmap bitmap);
}
