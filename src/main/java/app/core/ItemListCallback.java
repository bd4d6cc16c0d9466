package app.core;

import java.util.List;

/**
 * Hands over a whole list of MediaItem in one call.
 */
public interface ItemListCallback {
    void onItems(List<MediaItem> items);
}
