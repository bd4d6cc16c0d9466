package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One sticker layer as drawn into the saved picture: its bitmap, the matrix placing it on the
 * picture and its opacity (0 to 255).
 */
public class ImageLayer {
    private final Bitmap bitmap;
    private final Matrix matrix;
    private final int alpha;

    public ImageLayer(Bitmap bitmap, Matrix matrix, int alpha) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.alpha = alpha;
    }
}
