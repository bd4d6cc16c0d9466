package com.ralviria.foldergallery.model;

import java.util.List;

/**
 * Drafts of one day in the drafts list, keyed by the time of its first entry. Sorting puts the newest group first.
 */
public class DraftGroup implements Comparable<DraftGroup> {
    public long date;
    public List<Draft> drafts;

    @Override
    public int compareTo(DraftGroup other) {
        return Long.compare(other.date, date);
    }
}
