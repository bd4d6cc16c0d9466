package com.bsoft.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's cache of loaded native ads, one for the app. With the no-ad stand-in
 * nothing ever loads, so it stays empty.
 */
public final class NativeAdCache {
    private static final NativeAdCache INSTANCE = new NativeAdCache();
    private final List<UnifiedNativeAd> ads = new ArrayList<>();

    private NativeAdCache() {
    }

    public static NativeAdCache getInstance() {
        return INSTANCE;
    }

    public void addNativeAd(UnifiedNativeAd ad) {
        ads.add(ad);
    }
}
