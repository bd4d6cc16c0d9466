package com.bsoft.core;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * No-ad stand-in for the maker's banner helper: the container it is given stays empty, since no
 * banner ever loads.
 */
public final class BannerAd {

    private BannerAd() {
    }

    public static BannerAd create(Activity activity, FrameLayout container) {
        return new BannerAd();
    }

    public BannerAd setAdUnitId(String adUnitId) {
        return this;
    }

    /** No banner loads, and no listener waits for one, so there is nothing to do. */
    public void load() {
    }
}
