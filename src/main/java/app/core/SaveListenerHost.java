package app.core;

import android.graphics.Bitmap;

/**
 * The save steps a photo editor offers: save a finished picture, and hear how far a save has come.
 */
public class SaveListenerHost {

    public interface SaveListener {
        void runBlendTask(Bitmap preview);

        void onProgressUpdate(int progress, int max, String message);
    }
}
