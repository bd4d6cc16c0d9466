package com.bstech.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the filter library's overlay entry: a texture image from the assets and the
 * GpuFilterFactory blend type it is laid over a photo with. The image is decoded on first use.
 */
public class OverlayItem extends FilterItem {
    private final Context context;
    private final String assetPath;
    private final int filterType;
    private Bitmap bitmap;

    public OverlayItem(Context context, String name, String assetPath, int filterType) {
        super(name);
        this.context = context;
        this.assetPath = assetPath;
        this.filterType = filterType;
    }

    /**
     * The texture; null if the asset cannot be read.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(assetPath)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        return bitmap;
    }

    public int getFilterType() {
        return filterType;
    }
}
