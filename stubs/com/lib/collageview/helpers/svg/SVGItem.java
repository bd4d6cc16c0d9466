package com.lib.collageview.helpers.svg;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the collage library's parsed SVG: the drawing's size (its viewBox) and its shapes
 * as paths in those coordinates. In a collage layout each shape is a photo slot.
 */
public class SVGItem {
    private final float width;
    private final float height;
    private final List<Path> paths = new ArrayList<>();

    public SVGItem(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public List<Path> getPaths() {
        return paths;
    }

    void addPath(Path path) {
        paths.add(path);
    }
}
