package com.bstech.filter;

/**
 * Stand-in for the filter library's slider mapping: turns an adjust slider position (0..100)
 * into the value of the matching app.core filter. Brightness, warmth, saturation, contrast and
 * exposure are neutral at 50; hue, fade and vignette at 0.
 */
public class FilterValues {

    /** -0.25..0.25 added to each channel. */
    public static float toBrightness(int progress) {
        return (progress - 50) / 200f;
    }

    /** 0.5..1.5 contrast factor. */
    public static float toContrast(int progress) {
        return 0.5f + progress / 100f;
    }

    /** 0 (grey) .. 2 saturation. */
    public static float toSaturation(int progress) {
        return progress / 50f;
    }

    /** -1 (cool) .. 1 (warm). */
    public static float toWarmth(int progress) {
        return (progress - 50) / 50f;
    }

    /** -1..1 stops. */
    public static float toExposure(int progress) {
        return (progress - 50) / 50f;
    }

    /** 0..360 degrees. */
    public static float toHue(int progress) {
        return progress * 3.6f;
    }

    /** 0..1 fade amount. */
    public static float toFade(int progress) {
        return progress / 100f;
    }

    /** 0..1 width of the darkened rim. */
    public static float toVignette(int progress) {
        return progress / 100f;
    }
}
