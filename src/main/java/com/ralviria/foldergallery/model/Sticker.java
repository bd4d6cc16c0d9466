package com.ralviria.foldergallery.model;

/**
 * A sticker image of the assets: its file name inside the numbered sticker group folder.
 */
public class Sticker {
    public final String fileName;
    public final int group;

    public Sticker(String fileName, int group) {
        this.fileName = fileName;
        this.group = group;
    }
}
