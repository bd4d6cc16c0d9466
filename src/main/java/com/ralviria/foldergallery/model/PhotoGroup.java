package com.ralviria.foldergallery.model;

import java.util.List;

/**
 * Saved photos of one day in the studio list, keyed by the time of its first entry. Sorting puts the newest group first.
 */
public class PhotoGroup implements Comparable<PhotoGroup> {
    public long date;
    public List<MediaItem> items;

    @Override
    public int compareTo(PhotoGroup other) {
        return Long.compare(other.date, date);
    }
}
