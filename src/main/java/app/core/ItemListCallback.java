/*
 * Callback that receives a loaded list of media items.
 */
package app.core;

import com.ralviria.foldergallery.model.MediaItem;

import java.util.List;

public interface ItemListCallback {
    void onItems(List<MediaItem> items);
}
