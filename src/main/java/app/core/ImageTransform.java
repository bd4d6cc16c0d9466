/*
 * Hands the work to Glide's centerCrop. Every instance counts as equal, so Glide treats them as
 * one transformation in its memory and disk caches.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that crops the picture from its centre to fill the target size.
 */
public class ImageTransform extends BitmapTransformation {
    /**
     * Bytes fed into the disk cache key. Changing them makes results already cached under the old
     * key unreachable.
     */
    private static final byte[] KEY = "app.core.ImageTransform".getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // The transform has no parameters, so all instances compare equal. This must agree with
        // hashCode and updateDiskCacheKey, which are likewise the same for every instance.
        return o instanceof ImageTransform;
    }

    @Override
    public int hashCode() {
        return ImageTransform.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(KEY);
    }
}
