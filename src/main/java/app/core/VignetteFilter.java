package app.core;

/**
 * Darkens toward the edges: with d the distance from the image centre (in 0..1 image
 * coordinates, about 0.71 at a corner), a pixel is mixed toward black by
 * darkness * smoothstep(end - vignette, end, d). A vignette of 0 changes nothing.
 */
public class VignetteFilter extends Filter {
    private float vignette;
    private final float end;
    private final float darkness;

    public VignetteFilter(float vignette, float end, float darkness) {
        this.vignette = vignette;
        this.end = end;
        this.darkness = darkness;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    @Override
    protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
        float dx = (x + 0.5f) / width - 0.5f;
        float dy = (y + 0.5f) / height - 0.5f;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float start = end - vignette;
        float t;
        if (start >= end) {
            t = distance >= end ? 1f : 0f;
        } else {
            t = clamp((distance - start) / (end - start));
            t = t * t * (3f - 2f * t);
        }
        float keep = 1f - darkness * t;
        rgb[0] *= keep;
        rgb[1] *= keep;
        rgb[2] *= keep;
    }
}
