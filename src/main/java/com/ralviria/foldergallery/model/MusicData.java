package com.ralviria.foldergallery.model;

/**
 * A MediaStore audio file found by path: its path, title and duration in milliseconds.
 */
public class MusicData {
    private String path;
    private String title;
    private long duration;

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
