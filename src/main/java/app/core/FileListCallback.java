package app.core;

import java.util.List;

/**
 * Receives the audio entries once loading has ended.
 */
public interface FileListCallback {
    /**
     * Called when files have been loaded.
     *
     * @param files list of loaded objects
     */
    void onFilesLoaded(List<com.ralviria.foldergallery.model.AudioModel> files);
}
