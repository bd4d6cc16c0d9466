/*
 * Carries a picked video's MediaStore fields across a Parcel. AbsModel writes path, name and
 * duration first. writeToParcel then appends id, resolution, size, dateAdded and mimeType. The
 * Parcel constructor, reached through CREATOR, reads them back in exactly that order.
 */
package com.ralviria.foldergallery.model;

import android.os.Parcel;

/**
 * A MediaStore video offered by the trim and merge pickers. The title is the model's name.
 */
public class VideoModel extends AbsModel {
    private String id;
    private String resolution;
    private long size;
    /** Date added in milliseconds, as decimal digits. */
    private String dateAdded;
    private String mimeType;

    public VideoModel() {
    }

    /**
     * mimeType is not set here; it stays null until setMimeType is called.
     */
    public VideoModel(String id, String title, long duration, String path, String resolution, long size, String dateAdded) {
        this.id = id;
        setName(title);
        setDuration(duration);
        setPath(path);
        this.resolution = resolution;
        this.size = size;
        this.dateAdded = dateAdded;
    }

    /**
     * The reads must mirror writeToParcel one for one. Swapping two readString calls mixes up
     * fields, and a skipped read shifts every later value.
     */
    protected VideoModel(Parcel in) {
        super(in);
        id = in.readString();
        resolution = in.readString();
        size = in.readLong();
        dateAdded = in.readString();
        mimeType = in.readString();
    }

    public String getTitle() {
        return getName();
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super goes first so the three base fields lead the parcel, matching super(in) in the
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(resolution);
        dest.writeLong(size);
        dest.writeString(dateAdded);
        dest.writeString(mimeType);
    }

    /**
     * Parcelable needs this to rebuild VideoModel objects, for example when
     * getParcelableArrayList("list_video") unpacks the picker's list.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}
