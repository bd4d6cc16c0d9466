package app.core;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes and removes the image files the app saves.
 */
public class ThumbnailCache {
    /**
     * Writes the bitmap as a JPEG at full quality. Returns false when the file cannot be written.
     */
    public static boolean save(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void delete(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    public static void remove(String path) {
        delete(new File(path));
    }
}
