package app.core;

/**
 * Mixes the pixel's luminance (weights 0.2125, 0.7154, 0.0721) with its colour by the saturation:
 * 0 gives grey, 1 the original, above 1 stronger colours.
 */
public class SaturationFilter extends Filter {
    private float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
        float luma = rgb[0] * 0.2125f + rgb[1] * 0.7154f + rgb[2] * 0.0721f;
        for (int i = 0; i < 3; i++) {
            rgb[i] = mix(luma, rgb[i], saturation);
        }
    }
}
