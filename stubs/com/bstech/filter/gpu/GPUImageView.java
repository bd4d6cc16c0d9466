package com.bstech.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.core.Filter;

/**
 * Stand-in for the filter library's GPUImageView: shows a bitmap through its filter. The filter
 * is computed on the CPU over a preview copy no larger than 1024 px on its longer side; setImage,
 * setFilter and requestRender redraw it.
 */
public class GPUImageView extends ImageView {
    private static final int MAX_PREVIEW_SIZE = 1024;
    private Bitmap preview;
    private Filter filter;

    public GPUImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            preview = null;
        } else {
            float scale = Math.min(1f, MAX_PREVIEW_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            preview = scale < 1f
                    ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true)
                    : bitmap;
        }
        requestRender();
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        requestRender();
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Draws the image again with the filter's current values.
     */
    public void requestRender() {
        if (preview == null) {
            setImageBitmap(null);
        } else {
            setImageBitmap(filter == null ? preview : filter.apply(preview));
        }
    }
}
