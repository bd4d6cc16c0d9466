package com.bsoft.core;

import android.content.Context;

/**
 * No-ad stand-in for the maker's other native ad loader: its builder makes a
 * {@link NativeAdLoader}, which never shows an ad.
 */
public final class AdNativeLoader {
    private AdNativeLoader() {
    }

    /** Builds the loader. */
    public static class Builder extends NativeAdLoader.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
