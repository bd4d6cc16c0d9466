package com.ralviria.foldergallery;

import android.app.Application;

/**
 * The application: holds the process-wide ad flag and the output size chosen for a new video.
 */
public class MyApplication extends Application {
    public static boolean isAdShowing = false;
    public static int videoWidth;
    public static int videoHeight;
}
