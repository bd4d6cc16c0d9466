package app.core;

/**
 * Adds the brightness to each channel: rgb + brightness (0 leaves the image as it is).
 */
public class BrightnessFilter extends Filter {
    private float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
        rgb[0] += brightness;
        rgb[1] += brightness;
        rgb[2] += brightness;
    }
}
