package com.ralviria.foldergallery.custom.flares;

import java.util.List;

/**
 * Catalog entry of a flare group: the group itself plus the thumbnail asset shown in the picker.
 */
public class FlareGroupItem extends FlareGroup {
    private final String thumbnailPath;

    public FlareGroupItem(String thumbnailPath, List<Element> elements) {
        super(elements);
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * The flare to draw for this entry.
     */
    public FlareGroup getFlareGroup() {
        return this;
    }
}
