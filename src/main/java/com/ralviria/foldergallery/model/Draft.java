package com.ralviria.foldergallery.model;

/**
 * A saved slideshow project, one row of the drafts table. imageTransition holds the JSON list of
 * the photo paths; imagePreview is the path of the picture that stands for the draft.
 */
public class Draft {
    public int id;
    public int theme;
    public int duration;
    public String music;
    public int frame;
    public long createAt;
    public int effect;
    public String imagePreview;
    public String imageTransition;
    public String musicTitle;
    public int alphaEffect;
    public long musicDuration;
    public boolean selected;

    public Draft(int theme, int duration, String music, int frame, long createAt, int effect, String imagePreview,
                 String imageTransition, String musicTitle, int alphaEffect, long musicDuration) {
        this.theme = theme;
        this.duration = duration;
        this.music = music;
        this.frame = frame;
        this.createAt = createAt;
        this.effect = effect;
        this.imagePreview = imagePreview;
        this.imageTransition = imageTransition;
        this.musicTitle = musicTitle;
        this.alphaEffect = alphaEffect;
        this.musicDuration = musicDuration;
    }
}
