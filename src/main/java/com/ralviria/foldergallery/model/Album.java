package com.ralviria.foldergallery.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A folder of images in the photo picker: its MediaStore bucket id, name, path and images.
 */
public class Album {
    public long id;
    public String name;
    public String path;
    /** Date added of its newest image, in seconds as MediaStore gives it. */
    public long dateAdded;
    public List<MediaItem> images = new ArrayList<>();

    public Album(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    /**
     * Orders albums by dateAdded, newest first.
     */
    public static class FolderDateComparator implements Comparator<Album> {
        @Override
        public int compare(Album a, Album b) {
            return Long.compare(b.dateAdded, a.dateAdded);
        }
    }
}
