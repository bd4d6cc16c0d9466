package com.ralviria.foldergallery.model;

import app.core.AppConstants;

/**
 * A music track of the music picker: a local file (path set) or a built-in track still to be
 * downloaded from the audio host (fileName and url set, path empty).
 */
public class MusicTrack {
    public long id;
    public String title;
    public String path;
    public String artist;
    public long albumId;
    /** Length in milliseconds. */
    public long duration;
    public String fileName;
    public String url;
    public boolean needsDownload;
    public boolean downloading;

    public MusicTrack(long id, String title, String path, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public MusicTrack(long id, String title, String fileName) {
        this.id = id;
        this.title = title;
        this.fileName = fileName;
        this.url = AppConstants.audioBaseUrl + fileName;
        this.needsDownload = true;
    }

    public MusicTrack(long id, String title, String path, String artist, long duration, long albumId) {
        this(id, title, path, duration);
        this.artist = artist;
        this.albumId = albumId;
    }
}
