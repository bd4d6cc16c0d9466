package com.bsoft.core;

/**
 * No-ad stand-in for the maker's ad helper: no interstitial ever loads, so showing one does
 * nothing.
 */
public final class AdsHelper {
    private AdsHelper() {
    }

    public static void showInterstitial() {
    }
}
