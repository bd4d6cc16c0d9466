package com.ralviria.foldergallery.model;

/**
 * One image: a MediaStore photo picked for a video, or a saved photo row of the app database.
 * Sorting puts the newest createdAt first.
 */
public class MediaItem implements Comparable<MediaItem> {
    public int id;
    public String path;
    /** Shown and renamed as the photo's name; stored in the database title column. */
    public String title;
    public long size;
    /** Creation time; the database stores milliseconds. */
    public long createdAt;
    public boolean disabled;
    public int selectCount;
    public boolean selected;
    public boolean isEdited;
    public boolean isFake;

    public MediaItem() {
    }

    public MediaItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public MediaItem(int id, String path, String title, long size, long createdAt) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.size = size;
        this.createdAt = createdAt;
    }

    @Override
    public int compareTo(MediaItem other) {
        return Long.compare(other.createdAt, createdAt);
    }
}
