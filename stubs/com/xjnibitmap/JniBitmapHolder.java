package com.xjnibitmap;

import android.graphics.Bitmap;

/**
 * Stand-in for the JNI bitmap holder library: keeps its own copy of a bitmap (in Java memory
 * here, not native memory), hands out copies of it and frees it.
 */
public class JniBitmapHolder {
    private Bitmap stored;

    public JniBitmapHolder(Bitmap bitmap) {
        if (bitmap != null) {
            stored = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /**
     * A new bitmap with the stored pixels; null once freed or if nothing was stored.
     */
    public Bitmap getBitmap() {
        return stored == null ? null : stored.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void freeBitmap() {
        if (stored != null) {
            stored.recycle();
            stored = null;
        }
    }
}
