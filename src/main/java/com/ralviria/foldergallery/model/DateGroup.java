package com.ralviria.foldergallery.model;

import java.util.List;

/**
 * Videos of one day in the studio list, keyed by the time of its first entry. Sorting puts the newest group first.
 */
public class DateGroup implements Comparable<DateGroup> {
    public long date;
    public List<VideoItem> videos;

    @Override
    public int compareTo(DateGroup other) {
        return Long.compare(other.date, date);
    }
}
