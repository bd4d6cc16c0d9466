package com.google.android.gms.ads;

/**
 * No-ad stand-in for Google Mobile Ads' AdListener: hears how an ad load ended. With this stand-in
 * only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
