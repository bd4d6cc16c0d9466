package com.google.android.gms.ads;

/**
 * No-ad stand-in for Google Mobile Ads' AdRequest: a request carries nothing, since no ad is ever
 * fetched.
 */
public final class AdRequest {
    /** The error every load reports: no ad was found. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds a request. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
