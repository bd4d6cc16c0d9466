package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for Google Mobile Ads' AdSize: a banner size in dp, where width FULL_WIDTH fills the
 * screen and height AUTO_HEIGHT is chosen from the screen height.
 */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFullWidth() {
        return width == FULL_WIDTH;
    }

    public boolean isAutoHeight() {
        return height == AUTO_HEIGHT;
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return isFullWidth() ? metrics.widthPixels : Math.round(width * metrics.density);
    }

    /** An auto height is 32 dp on screens up to 400 dp high, 50 dp up to 720 dp, else 90 dp. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightDp = height;
        if (isAutoHeight()) {
            float screenHeightDp = metrics.heightPixels / metrics.density;
            heightDp = screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
        }
        return Math.round(heightDp * metrics.density);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdSize)) {
            return false;
        }
        AdSize other = (AdSize) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return (isFullWidth() ? "FULL_WIDTH" : String.valueOf(width)) + "x"
                + (isAutoHeight() ? "AUTO_HEIGHT" : String.valueOf(height));
    }
}
