package com.bstech.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import app.core.Filter;
import app.core.FilterCallback;

/**
 * Stand-in for the filter library's two-input blend filters: create() gives a filter that lays
 * an overlay texture, stretched to the photo, over it with a blend mode, mixed in by the filter's
 * intensity and the texture's own alpha; apply() renders a filter like FilterRenderer.
 */
public class GpuFilterFactory {
    public static final int BLEND_SCREEN = 1;
    public static final int BLEND_OVERLAY = 2;
    public static final int BLEND_MULTIPLY = 3;

    public static Filter create(Context context, int filterType, Bitmap overlay) {
        return new BlendFilter(filterType, overlay);
    }

    public static void apply(Bitmap source, Filter filter, FilterCallback callback) {
        FilterRenderer.render(source, filter, callback);
    }

    /**
     * Blends each pixel with the overlay pixel at the same relative place.
     */
    private static class BlendFilter extends Filter {
        private final int mode;
        private final Bitmap overlay;
        private int[] overlayPixels;

        BlendFilter(int mode, Bitmap overlay) {
            this.mode = mode;
            this.overlay = overlay;
        }

        @Override
        protected void prepare(int width, int height) {
            overlayPixels = null;
            if (overlay == null) {
                return;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(overlay, width, height, true);
            overlayPixels = new int[width * height];
            scaled.getPixels(overlayPixels, 0, width, 0, 0, width, height);
        }

        @Override
        protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
            if (overlayPixels == null) {
                return;
            }
            int color = overlayPixels[y * width + x];
            float alpha = (color >>> 24) / 255f;
            float[] top = {((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f};
            for (int i = 0; i < 3; i++) {
                float base = rgb[i];
                float blended;
                switch (mode) {
                    case BLEND_SCREEN:
                        blended = 1f - (1f - base) * (1f - top[i]);
                        break;
                    case BLEND_OVERLAY:
                        blended = base < 0.5f ? 2f * base * top[i] : 1f - 2f * (1f - base) * (1f - top[i]);
                        break;
                    case BLEND_MULTIPLY:
                        blended = base * top[i];
                        break;
                    default:
                        blended = top[i];
                        break;
                }
                rgb[i] = base + (blended - base) * alpha;
            }
        }
    }
}
