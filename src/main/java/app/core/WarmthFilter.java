package app.core;

/**
 * White-balance temperature: a positive warmth overlays a warm orange (0.93, 0.54, 0.0), a
 * negative one a cool blue (0.0, 0.54, 0.93), mixed in by |warmth| (0 leaves the image as it
 * is, 1 is the full tint).
 */
public class WarmthFilter extends Filter {
    private static final float[] WARM = {0.93f, 0.54f, 0.0f};
    private static final float[] COOL = {0.0f, 0.54f, 0.93f};
    private float warmth;

    public WarmthFilter(float warmth) {
        this.warmth = warmth;
    }

    public void setWarmth(float warmth) {
        this.warmth = warmth;
    }

    @Override
    protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
        float[] tint = warmth >= 0 ? WARM : COOL;
        float amount = Math.abs(warmth);
        for (int i = 0; i < 3; i++) {
            float base = rgb[i];
            float overlay = base < 0.5f ? 2f * base * tint[i] : 1f - 2f * (1f - base) * (1f - tint[i]);
            rgb[i] = mix(base, overlay, amount);
        }
    }
}
