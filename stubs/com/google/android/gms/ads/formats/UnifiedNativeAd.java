package com.google.android.gms.ads.formats;

/**
 * No-ad stand-in for Google Mobile Ads' native ad; no instance is ever made.
 */
public abstract class UnifiedNativeAd {

    /** Hears each native ad that loads. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
