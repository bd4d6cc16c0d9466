package com.ralviria.foldergallery.model;

/**
 * An entry of FolderStore: a file with its title and size. FolderStore gives the id.
 */
public class FolderItem {
    public int id;
    public String title;
    public String path;
    public long size;
}
