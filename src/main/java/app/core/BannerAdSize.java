/*
 * Wraps a Google Mobile Ads AdSize and hands every dimension, pixel, equality and text query to
 * it, while offering preset sizes as constants. Two sizes are equal, and hash alike, exactly when
 * their wrapped AdSize values are. findBestMatch uses isApproximately to filter candidates, then
 * keeps the one whose area is closest to this size.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class BannerAdSize {
    public static final BannerAdSize BANNER = new BannerAdSize(320, 50, "mb");
    public static final BannerAdSize FULL_BANNER = new BannerAdSize(468, 60, "as");
    /**
     * FLUID passes -1 and -2 for width and height, the same values as MATCH_PARENT and AUTO_HEIGHT
     * below.
     */
    public static final BannerAdSize FLUID = new BannerAdSize(-1, -2, "mb");
    public static final BannerAdSize LEADERBOARD = new BannerAdSize(728, 90, "as");
    public static final BannerAdSize MEDIUM_RECTANGLE = new BannerAdSize(300, 250, "as");
    public static final int AUTO_HEIGHT = -2;
    public static final int MATCH_PARENT = -1;
    public static final int HEIGHT_LEADERBOARD = 90;
    public static final int HEIGHT_BANNER = 50;
    public static final int HEIGHT_SMALL = 32;
    public static final BannerAdSize WIDE_SKYSCRAPER = new BannerAdSize(160, 600, "as");
    private final AdSize adSize;

    public BannerAdSize( int width, int height) {
        this(new AdSize(width, height));
    }

    public final int getHeight() {
        return this.adSize.getHeight();
    }

    public final boolean equals( Object obj) {
        if(!(obj instanceof BannerAdSize)) {
            return false;
        } else {
            BannerAdSize other = (BannerAdSize)obj;
            return this.adSize.equals(other.adSize);
        }
    }

    public final int hashCode() {
        return this.adSize.hashCode();
    }

    /**
     * Always false here, whatever the wrapped size.
     */
    public final boolean isSmartBanner() {
        return false;
    }

    public final boolean isFullWidth() {
        return this.adSize.isFullWidth();
    }

    public final int getWidth() {
        return this.adSize.getWidth();
    }

    public final String toString() {
        return this.adSize.toString();
    }

    public final boolean isAutoHeight() {
        return this.adSize.isAutoHeight();
    }

    public final int getHeightInPixels( Context context) {
        return this.adSize.getHeightInPixels(context);
    }

    public final int getWidthInPixels( Context context) {
        return this.adSize.getWidthInPixels(context);
    }

    /**
     * paddingX is checked against height and paddingY against width: for BANNER (320x50), paddingX
     * must be 40 to 62.5 and paddingY 256 to 400.
     */
    public final boolean isApproximately(int paddingX, int paddingY) {
        int myHeight = this.getHeight();
        int myWidth = this.getWidth();
        // Both dimensions must lie within 80% to 125% of this size
        return (float)paddingX <= (float)myHeight * 1.25F && (float)paddingX >= (float)myHeight * 0.8F?(float)paddingY <= 1.25F * (float)myWidth && (float)paddingY >= (float)myWidth * 0.8F:false;
    }

    /**
     * Returns null for a null array or when no candidate passes isApproximately; each candidate is
     * passed its height as paddingX and its width as paddingY.
     */
    public final BannerAdSize findBestMatch( BannerAdSize... sizes) {
        if(sizes == null) {
            return null;
        } else {
            BannerAdSize bestMatch = null;
            float bestScale = 0.0F;
            int myHeight = this.getHeight();
            int myWidth = this.getWidth();
            BannerAdSize[] sizeArr = sizes;
            int count = sizes.length;

            for(int index = 0; index < count; ++index) {
                BannerAdSize candidate = sizeArr[index];
                int candidateHeight = candidate.getHeight();
                int candidateWidth = candidate.getWidth();
                if(this.isApproximately(candidateHeight, candidateWidth)) {
                    // Area ratio folded into (0, 1], so larger and smaller sizes compete on one
                    // scale: against 320x50 (area 16000), 300x50 gives 0.9375 and 350x55 gives
                    // 19250/16000, inverted to about 0.83, so 300x50 wins. The strict comparison
                    // below keeps the earlier candidate on a tie.
                    float scale = (float)(candidateHeight * candidateWidth) / (float)(myHeight * myWidth);
                    if(scale > 1.0F) {
                        scale = 1.0F / scale;
                    }

                    if(scale > bestScale) {
                        bestScale = scale;
                        bestMatch = candidate;
                    }
                }
            }

            return bestMatch;
        }
    }

    public BannerAdSize( AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The host argument is not stored; only width and height reach the wrapped AdSize.
     */
    private BannerAdSize( int width, int height,  String host) {
        this(new AdSize(width, height));
    }
}
