package com.bstech.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.core.Filter;
import app.core.FilterCallback;

/**
 * Stand-in for the filter library's offscreen renderer: runs a filter over a full-size bitmap
 * on the CPU (OpenGL is not used) and hands the new bitmap to the callback on the main thread.
 */
public class FilterRenderer {

    /**
     * The pixels are computed at once on the calling thread; the callback is posted to the main
     * looper. A null filter gives a plain copy.
     */
    public static void render(Bitmap source, Filter filter, final FilterCallback callback) {
        final Bitmap result = filter == null ? source.copy(Bitmap.Config.ARGB_8888, true) : filter.apply(source);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFiltered(result);
            }
        });
    }
}
