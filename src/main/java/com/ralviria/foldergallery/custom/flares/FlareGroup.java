package com.ralviria.foldergallery.custom.flares;

import java.util.ArrayList;
import java.util.List;

/**
 * A lens flare: glows and ghosts placed along the line from the light source through the centre
 * of the view. Each element names its image asset, its place on that line (0 = light source,
 * 1 = view centre, above 1 = past the centre), its size as a share of the view's shorter side,
 * and its own opacity.
 */
public class FlareGroup {
    private final List<Element> elements;

    public FlareGroup(List<Element> elements) {
        this.elements = new ArrayList<>(elements);
    }

    public List<Element> getElements() {
        return elements;
    }

    /**
     * One image of a flare group.
     */
    public static class Element {
        public final String assetPath;
        public final float position;
        public final float size;
        public final float alpha;

        public Element(String assetPath, float position, float size, float alpha) {
            this.assetPath = assetPath;
            this.position = position;
            this.size = size;
            this.alpha = alpha;
        }
    }
}
