package com.ralviria.foldergallery.view;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store of bitmaps by key, used to keep the previous image of an editor for its
 * one-step undo.
 */
public class ImageCache {
    private static final Map<String, Bitmap> CACHE = new HashMap<>();

    public static void put(String key, Bitmap bitmap) {
        CACHE.put(key, bitmap);
    }

    public static Bitmap get(String key) {
        return CACHE.get(key);
    }
}
