package app.core;

import com.ralviria.foldergallery.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photos chosen in the photo picker for the project being made.
 */
public class MediaRepository {
    private static MediaRepository instance;
    private final List<MediaItem> photos = new ArrayList<>();

    private MediaRepository() {
    }

    public static synchronized MediaRepository getInstance() {
        if (instance == null) {
            instance = new MediaRepository();
        }
        return instance;
    }

    public void clear() {
        photos.clear();
    }

    /**
     * Keeps a copy of the list, so later changes to the caller's list do not reach it.
     */
    public void setSelectedImages(List<MediaItem> images) {
        photos.clear();
        photos.addAll(images);
    }

    public int size() {
        return photos.size();
    }

    public List<MediaItem> getPhotos() {
        return photos;
    }
}
