package com.ralviria.foldergallery.custom.flares;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The flare groups offered by the flare editors. Group i draws the image flare/element/(i+1).png
 * at the places and sizes of its layout row; its thumbnail is flare/thumb/(i+1).png.
 */
public class FlareCatalog {
    public static final int GROUP_COUNT = 6;

    /** Per group: positions along the flare line, sizes and opacities of its elements. */
    private static final float[][] POSITIONS = {
            {0f, 0.5f, 1.2f, 1.6f}, {0f, 0.7f, 1.4f}, {0f, 0.3f, 0.9f, 1.3f, 1.8f},
            {0f, 1.0f, 2.0f}, {0f, 0.6f, 1.1f, 1.5f}, {0f, 0.4f, 1.7f}};
    private static final float[][] SIZES = {
            {0.6f, 0.1f, 0.2f, 0.08f}, {0.8f, 0.15f, 0.3f}, {0.5f, 0.06f, 0.12f, 0.18f, 0.1f},
            {0.7f, 0.25f, 0.12f}, {0.55f, 0.1f, 0.22f, 0.07f}, {0.9f, 0.2f, 0.35f}};
    private static final float[][] ALPHAS = {
            {1f, 0.6f, 0.4f, 0.7f}, {1f, 0.5f, 0.3f}, {1f, 0.7f, 0.5f, 0.4f, 0.6f},
            {1f, 0.4f, 0.6f}, {1f, 0.5f, 0.4f, 0.7f}, {1f, 0.6f, 0.3f}};

    private final List<FlareGroupItem> groups = new ArrayList<>();

    public FlareCatalog(Context context) {
        for (int i = 0; i < GROUP_COUNT; i++) {
            List<FlareGroup.Element> elements = new ArrayList<>();
            for (int j = 0; j < POSITIONS[i].length; j++) {
                elements.add(new FlareGroup.Element("flare/element/" + (i + 1) + ".png",
                        POSITIONS[i][j], SIZES[i][j], ALPHAS[i][j]));
            }
            groups.add(new FlareGroupItem(thumbnailPath(i), elements));
        }
    }

    public static String thumbnailPath(int index) {
        return "flare/thumb/" + (index + 1) + ".png";
    }

    public int getCount() {
        return groups.size();
    }

    public FlareGroup getItem(int index) {
        return groups.get(index);
    }
}
