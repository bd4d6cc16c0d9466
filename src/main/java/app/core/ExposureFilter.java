package app.core;

/**
 * Scales each channel by 2 to the power of the exposure in stops: rgb * 2^exposure (0 leaves it
 * as it is).
 */
public class ExposureFilter extends Filter {
    private float factor;

    public ExposureFilter(float exposure) {
        setExposure(exposure);
    }

    public void setExposure(float exposure) {
        this.factor = (float) Math.pow(2.0, exposure);
    }

    @Override
    protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
        rgb[0] *= factor;
        rgb[1] *= factor;
        rgb[2] *= factor;
    }
}
