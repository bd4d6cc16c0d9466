package app.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Decodes a photo file for editing: subsampled and scaled to fit a box, then turned upright.
 */
public class BitmapDecoder {
    /**
     * The callers pass their activity; decoding reads files only and needs nothing from it.
     */
    public BitmapDecoder(Context context) {
    }

    /**
     * Fits the photo inside a square of maxSize pixels.
     */
    public Bitmap decode(String path, int maxSize) {
        return decode(path, maxSize, maxSize);
    }

    /**
     * Fits the photo inside maxWidth x maxHeight. Null when the file cannot be decoded.
     */
    public Bitmap decode(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(path, maxWidth, maxHeight);
        return bitmap == null ? null : ImagePathUtils.prepareBitmap(path, bitmap);
    }
}
