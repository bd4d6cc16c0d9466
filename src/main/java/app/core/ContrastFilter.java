package app.core;

/**
 * Stretches each channel around mid grey: (rgb - 0.5) * contrast + 0.5 (1 leaves it as it is).
 */
public class ContrastFilter extends Filter {
    private float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
        }
    }
}
