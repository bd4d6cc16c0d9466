package core;

import app.StoragePaths;

import java.io.File;

/**
 * The app's hidden working folder (MusicVideoMaker/.temp on external storage) for files that
 * ffmpeg reads, such as the merge list.
 */
public class TempStorage {
    public static final File tempDir = new File(StoragePaths.getVideoOutputDirPath());
}
