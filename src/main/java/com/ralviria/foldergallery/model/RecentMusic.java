package com.ralviria.foldergallery.model;

import java.io.File;

/**
 * The music clip cut for the current project, kept in FolderStore.
 */
public class RecentMusic extends FolderItem {
    /** Length of the clip in milliseconds. */
    public final long duration;

    public RecentMusic(String title, String path, long duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.size = new File(path).length();
    }
}
