/*
 * Fits one day's photos to the GroupHeaderItem base. It supplies the cell layout, each photo's
 * title and a Glide thumbnail. It also turns the base's click, long-click and selection callbacks
 * into GroupActionListener calls tagged with this group's key. The public size, selection and
 * reset methods only rename base methods.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

/**
 * One day of saved photos on the studio's photo page: each cell shows the photo.
 */
public class PhotoGroupItem extends GroupHeaderItem<MediaItem> {

    private final GroupActionListener listener;

    public PhotoGroupItem(String key, List<MediaItem> photos, GroupActionListener listener, Context context, int selectedCount) {
        super(key, photos, context, selectedCount);
        this.listener = listener;
    }

    public int getSelectedSize() {
        return getSelectedCount();
    }

    public int getImageSize() {
        return getTotalCount();
    }

    public List<MediaItem> getSelectedItems() {
        return getSelected();
    }

    public void setSelectedCount(int count) {
        setGlobalSelectedCount(count);
    }

    public void resetSelection() {
        reset();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_studio_photo;
    }

    @Override
    protected String titleOf(MediaItem photo) {
        return photo.title;
    }

    @Override
    protected void bindCell(View cell, MediaItem photo) {
        // Glide loads the file at photo.path into the cell's iv_thumbnail view in the background.
        Glide.with(context).load(photo.path).into((ImageView) cell.findViewById(R.id.iv_thumbnail));
    }

    @Override
    protected void onItemClick(int position, MediaItem photo, ImageView thumbnail) {
        // The group key and the position identify the photo to the listener, and the tapped
        // thumbnail view is handed on as well.
        listener.openPreview(getKey(), position, photo, thumbnail);
    }

    @Override
    protected void onItemLongClick(int position, MediaItem photo) {
        listener.showActionMenu(photo, getKey(), position);
    }

    @Override
    protected void onSelectionToggled(int position, MediaItem photo, boolean isSelected) {
        // The same position fills both groupPosition and itemPosition. The selection change is
        // reported before onGroupSelected.
        listener.onSelectionChanged(getKey(), position, photo, position, isSelected);
        listener.onGroupSelected(getKey(), position);
    }

    /** What the photo page hears from its day groups. */
    public interface GroupActionListener {
        void showActionMenu(MediaItem photo, String tag, int position);

        void onSelectionChanged(@NonNull String groupTag, int groupPosition, MediaItem item, int itemPosition, boolean isSelected);

        void onGroupSelected(String tag, int groupPosition);

        void onGroupUpdated(@NonNull String groupTag, @NonNull PhotoGroupItem newGroup);

        void openPreview(@NonNull String groupTag, int itemPosition, MediaItem item, ImageView imagePreview);
    }
}
