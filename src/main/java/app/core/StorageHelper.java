package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage volumes the folder picker can save to, with their size and free space.
 */
public class StorageHelper {
    /**
     * The primary external storage first, then every other mounted volume that has an app files
     * folder (its root is the part before "/Android/").
     */
    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/");
            String root = index > 0 ? path.substring(0, index) : path;
            if (!paths.contains(root)) {
                paths.add(root);
            }
        }
        return paths;
    }

    public static long getTotalSpace(String path) {
        return new File(path).getTotalSpace();
    }

    public static long getFreeSpace(String path) {
        return new File(path).getUsableSpace();
    }
}
