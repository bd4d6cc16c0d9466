package com.ralviria.foldergallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of a media file picked in the editors: its path, display name and duration in
 * milliseconds. Subclasses add their own fields to the parcel after these three.
 */
public abstract class AbsModel implements Parcelable {
    private String path;
    private String name;
    private long duration;

    protected AbsModel() {
    }

    protected AbsModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        duration = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(duration);
    }
}
