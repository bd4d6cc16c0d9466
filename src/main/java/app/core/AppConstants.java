/*
 * Holds shared constants: two remote base URLs, the app's folder names, fixed file names and
 * extensions, and a video height of 720. The folder paths are joined with File.separator and have
 * no leading separator, so they are relative to whatever base directory a caller adds. On Android,
 * tempPhotoFolder comes out as MusicVideoMaker/.temp/Photo.
 */
package app.core;

import java.io.File;

public class AppConstants {

    public static final String audioBaseUrl = "http://api.audiohost.example/w_demo/audios/";
    public static final String imageBaseUrl = "https://images.wallpaperscraft.com/image/";

    public static final String appFolderName = "MusicVideoMaker";

    /**
     * The temp folder name starts with a dot, and both photo temp folders nest inside it.
     */
    public static final String tempFolder = appFolderName + File.separator + ".temp";
    public static final String musicFolder = appFolderName + File.separator + "Music";
    public static final String backgroundFolder = appFolderName + File.separator + "Background";
    public static final String photoFolderPath = appFolderName + File.separator + "Photo";
    public static final String tempPhotoFolder = tempFolder + File.separator + "Photo";
    public static final String photoEditFolder = tempFolder + File.separator + "PhotoEdit";
    public static final String defaultAudioName = "Default music1.mp3";
    public static final String audioFileSuffix = "/audio.mp3";
    public static final String videoListFile = "/video.txt";
    public static final String audioListFile = "/audio.txt";
    public static final String jpgExtension = ".jpg";
    public static final String mp4Extension = ".mp4";
    public static final String mp3Extension = ".mp3";

    public static final int videoHeight = 720;
}
