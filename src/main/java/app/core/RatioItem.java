package app.core;

/**
 * One crop ratio of the crop screen: a title, the two terms width:height and tags naming the
 * social sites it suits ("Ins", "Fb", "Youtube", "Twitter"). A width of 0, 100 or 1000 is no
 * ratio but a mode: fit the picture, circle, free.
 */
public class RatioItem {
    private final String title;
    private final float width;
    private final float height;
    private final String tags;

    public RatioItem(String title, float width, float height, String tags) {
        this.title = title;
        this.width = width;
        this.height = height;
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The first term of the ratio, or the mode marker.
     */
    public float getRatio() {
        return width;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getTags() {
        return tags;
    }
}
