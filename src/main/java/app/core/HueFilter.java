package app.core;

/**
 * Turns the hue by the given degrees: the colour is taken to YIQ, its I/Q chroma part is rotated
 * by -hue and scaled by chroma (1 keeps its strength), then taken back to RGB.
 */
public class HueFilter extends Filter {
    private float cos;
    private float sin;
    private final float chroma;

    public HueFilter(float hue, float chroma) {
        this.chroma = chroma;
        setHue(hue);
    }

    public void setHue(float hue) {
        double radians = Math.toRadians(-hue);
        cos = (float) Math.cos(radians);
        sin = (float) Math.sin(radians);
    }

    @Override
    protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
        float r = rgb[0], g = rgb[1], b = rgb[2];
        float luma = 0.299f * r + 0.587f * g + 0.114f * b;
        float i = 0.596f * r - 0.274f * g - 0.322f * b;
        float q = 0.211f * r - 0.523f * g + 0.312f * b;
        float i2 = (i * cos - q * sin) * chroma;
        float q2 = (i * sin + q * cos) * chroma;
        rgb[0] = luma + 0.956f * i2 + 0.621f * q2;
        rgb[1] = luma - 0.272f * i2 - 0.647f * q2;
        rgb[2] = luma - 1.106f * i2 + 1.703f * q2;
    }
}
