package com.ralviria.foldergallery.model;

/**
 * One saved video: a row of the app database or a MediaStore video of the app folder. Sorting
 * follows the static sortOrder (0 date created, 1 title, 2 size, 3 duration) and sortDirection
 * (0 descending, 1 ascending), so the default is newest first.
 */
public class VideoItem implements Comparable<VideoItem> {
    public static int sortOrder = 0;
    public static int sortDirection = 0;

    public int id;
    public String path;
    public String title;
    public String resolution;
    public long duration;
    public long size;
    /** Creation time in milliseconds. */
    public long dateCreated;
    public boolean selected;

    public VideoItem() {
    }

    public VideoItem(int id, String path, String title, long duration, long size, long dateCreated, String resolution) {
        this(path, title, duration, size, dateCreated);
        this.id = id;
        this.resolution = resolution;
    }

    public VideoItem(String path, String title, long duration, long size, long dateCreated) {
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.dateCreated = dateCreated;
    }

    public void setLabel(String label) {
        this.title = label;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @Override
    public int compareTo(VideoItem other) {
        int result;
        switch (sortOrder) {
            case 1:
                result = String.valueOf(title).compareToIgnoreCase(String.valueOf(other.title));
                break;
            case 2:
                result = Long.compare(size, other.size);
                break;
            case 3:
                result = Long.compare(duration, other.duration);
                break;
            default:
                result = Long.compare(dateCreated, other.dateCreated);
                break;
        }
        return sortDirection == 1 ? result : -result;
    }
}
