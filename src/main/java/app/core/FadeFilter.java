package app.core;

/**
 * Faded film look: blacks are lifted by 0.2 * fade and whites lowered by 0.1 * fade, so the
 * contrast drops (0 leaves the image as it is).
 */
public class FadeFilter extends Filter {
    private float fade;

    public void setFade(float fade) {
        this.fade = fade;
    }

    @Override
    protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
        float low = 0.2f * fade;
        float scale = 1f - 0.3f * fade;
        rgb[0] = low + rgb[0] * scale;
        rgb[1] = low + rgb[1] * scale;
        rgb[2] = low + rgb[2] * scale;
    }
}
