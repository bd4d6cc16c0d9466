package com.ralviria.foldergallery.model;

import android.os.Parcel;

/**
 * An audio file of a loaded file list (path, name and duration from AbsModel).
 */
public class AudioModel extends AbsModel {
    public AudioModel() {
    }

    protected AudioModel(Parcel in) {
        super(in);
    }

    public static final Creator<AudioModel> CREATOR = new Creator<AudioModel>() {
        @Override
        public AudioModel createFromParcel(Parcel in) {
            return new AudioModel(in);
        }

        @Override
        public AudioModel[] newArray(int size) {
            return new AudioModel[size];
        }
    };
}
