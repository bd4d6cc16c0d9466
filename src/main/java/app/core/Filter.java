package app.core;

import android.graphics.Bitmap;

/**
 * Base of the photo filters, computed on the CPU over a Bitmap's pixels. A filter maps each
 * pixel's RGB (0..1) to a new RGB; setIntensity mixes the original colour (0) and the filtered
 * colour (1, the default). Alpha is kept as it is.
 */
public abstract class Filter {
    private float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Changes rgb in place. x and y locate the pixel in an image of width by height.
     */
    protected abstract void filterPixel(float[] rgb, int x, int y, int width, int height);

    /**
     * Called once before the pixels of an image of this size are filtered.
     */
    protected void prepare(int width, int height) {
    }

    /**
     * Filters one pixel, mixes it with the input by the intensity and clamps it to 0..1.
     */
    void applyPixel(float[] rgb, int x, int y, int width, int height) {
        float r = rgb[0], g = rgb[1], b = rgb[2];
        filterPixel(rgb, x, y, width, height);
        rgb[0] = clamp(r + (rgb[0] - r) * intensity);
        rgb[1] = clamp(g + (rgb[1] - g) * intensity);
        rgb[2] = clamp(b + (rgb[2] - b) * intensity);
    }

    /**
     * Returns a new ARGB_8888 bitmap of source run through this filter; source is left as it is.
     */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        prepare(width, height);
        float[] rgb = new float[3];
        for (int y = 0, i = 0; y < height; y++) {
            for (int x = 0; x < width; x++, i++) {
                int color = pixels[i];
                rgb[0] = ((color >> 16) & 0xff) / 255f;
                rgb[1] = ((color >> 8) & 0xff) / 255f;
                rgb[2] = (color & 0xff) / 255f;
                applyPixel(rgb, x, y, width, height);
                pixels[i] = (color & 0xff000000) | (Math.round(rgb[0] * 255) << 16)
                        | (Math.round(rgb[1] * 255) << 8) | Math.round(rgb[2] * 255);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    static float clamp(float value) {
        return value < 0f ? 0f : (value > 1f ? 1f : value);
    }

    static float mix(float from, float to, float amount) {
        return from + (to - from) * amount;
    }
}
