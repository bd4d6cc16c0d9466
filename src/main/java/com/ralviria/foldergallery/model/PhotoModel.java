package com.ralviria.foldergallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo slot handed to the photo picker; path is the chosen file, null while empty.
 */
public class PhotoModel implements Parcelable {
    public String path;

    public PhotoModel(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel in) {
            return new PhotoModel(in.readString());
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };
}
