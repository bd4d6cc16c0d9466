/*
 * Implements a separable box blur as a Glide BitmapTransformation. transform copies the source
 * pixels into an int array, blurs along rows into a second array, then along columns back into the
 * first. It writes the result into a pool bitmap of the source's size and ignores outWidth and
 * outHeight. radius is the only parameter, and equals, hashCode and updateDiskCacheKey all include
 * it, so results with different radii are cached apart.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that blurs the picture: each pixel becomes the mean of the square of
 * (2 * radius + 1) pixels around it, done as a horizontal then a vertical pass.
 */
public class BlurTransform extends BitmapTransformation {
    private final int radius;

    public BlurTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        // In the row pass each line is a row of width pixels, with step 1 and lineStep width. The
        // column pass swaps count and lines and uses step width with lineStep 1.
        blur(pixels, pass, width, height, 1, width);
        blur(pass, pixels, height, width, width, 1);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Box blur along lines of length count (step apart), lines being lineStep apart.
     */
    private void blur(int[] in, int[] out, int count, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < count; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends of a line, and n counts only the pixels
                // actually summed, so edge pixels average fewer neighbours. For example, radius 2
                // at i 0 averages indices 0..2 with n 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(count - 1, i + radius); k++, n++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransform && ((BlurTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return BlurTransform.class.getName().hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("app.core.BlurTransform" + radius).getBytes(CHARSET));
    }
}
