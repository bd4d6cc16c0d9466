package app.core;

import android.os.Environment;

import com.ralviria.foldergallery.custom.flares.FlareCatalog;

import java.util.ArrayList;

/**
 * Asset lists of the photo editors: the flare thumbnails (one per FlareCatalog group) and the
 * text pattern images, filled by init(); also the storage root used as the default save folder.
 */
public class FlareTracker {
    /** Number of text pattern images under assets/pattern. */
    private static final int PATTERN_COUNT = 6;

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static ArrayList<String> flareItems = new ArrayList<>();
    public static ArrayList<String> patternItems = new ArrayList<>();
    public static ArrayList<String> patternThumbnails = new ArrayList<>();

    /**
     * Fills the lists once; later calls keep them.
     */
    public static void init() {
        if (!flareItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < FlareCatalog.GROUP_COUNT; i++) {
            flareItems.add(FlareCatalog.thumbnailPath(i));
        }
        for (int i = 1; i <= PATTERN_COUNT; i++) {
            patternItems.add("pattern/image/" + i + ".png");
            patternThumbnails.add("pattern/thumb/" + i + ".png");
        }
    }

    /**
     * Screen-view analytics hook; this build sends no analytics, so nothing is recorded.
     */
    public static void trackScreen() {
    }

    /**
     * View analytics hook; this build sends no analytics, so nothing is recorded.
     */
    public static void trackView() {
    }
}
