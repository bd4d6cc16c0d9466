package com.bsoft.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the maker's holder of the current native ad, one for the app. With the no-ad
 * stand-in nothing ever loads, so it holds none.
 */
public final class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();
    private UnifiedNativeAd nativeAd;

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
