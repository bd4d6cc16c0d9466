/*
 * Wraps a list whose first two and last two entries are placeholders flagged isFake, so real
 * photos sit at positions 2 to size minus 3. The chosen photo's position is held here and drawn as
 * a marker. Taps change it, and when the adapter is paired with ItemMoveCallback a drag calls
 * onItemSelected and onItemMoved, which swap entries in the caller's list and report the chosen
 * position after each move.
 */
package core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.Collections;
import java.util.List;

import app.core.ItemActionListener;

/**
 * The photo strip of the preview screen. The list holds two placeholder items at each end (shown
 * as empty cells) so that the first and last photo can be centred. A tap selects a photo, a long
 * press starts dragging it, and a drag moves it within the real photos.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> implements ItemActionListener {
    private final List<MediaItem> photos;
    private final Context context;
    private final OnPhotoListener listener;
    /**
     * Starts at 2, the first real photo. Example: three photos give a list of 7, with real
     * positions 2, 3 and 4.
     */
    private int selectedItem = 2;

    public interface OnPhotoListener {
        void onPositionChanged(int position);

        void onPhotoSelected(int position);

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public PhotoAdapter(List<MediaItem> photos, Context context, OnPhotoListener listener) {
        this.photos = photos;
        this.context = context;
        this.listener = listener;
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        // Rebinds every row, since the old marked position is overwritten before it could be
        // notified on its own.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_strip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        MediaItem item = photos.get(position);
        // Placeholders are reset fully, listeners included, because the view may be recycled from
        // a real photo and would otherwise still react to taps.
        if (item.isFake) {
            holder.photo.setImageDrawable(null);
            holder.selectedView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        Glide.with(context).load(item.path).centerCrop().into(holder.photo);
        holder.selectedView.setVisibility(position == selectedItem ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            setSelectedItem(index);
            listener.onPhotoSelected(index);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Consuming the long press keeps it from also counting as a tap; the listener gets the
            // holder to begin the drag.
            listener.onStartDrag(holder);
            return true;
        });
    }

    /** The photo picked up for dragging becomes the chosen one. */
    @Override
    public void onItemSelected(int position, RecyclerView.ViewHolder viewHolder) {
        // Placeholder positions are ignored. Only the field changes here; the marker is redrawn on
        // the next bind.
        if (position >= 2 && position <= photos.size() - 3) {
            selectedItem = position;
        }
    }

    /** Moves a real photo over another real photo; the placeholders never move. */
    @Override
    public boolean onItemMoved(int fromPosition, int toPosition, RecyclerView.ViewHolder viewHolder) {
        // Returning false when either end is a placeholder tells ItemTouchHelper not to move the
        // row. With seven entries, a move to 1 or to 5 is refused.
        if (fromPosition < 2 || toPosition < 2 || fromPosition > photos.size() - 3 || toPosition > photos.size() - 3) {
            return false;
        }
        Collections.swap(photos, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // The chosen photo follows the swap: chosen 3, moving 3 to 4 makes it 4; chosen 4, moving
        // 3 to 4 makes it 3.
        if (selectedItem == fromPosition) {
            selectedItem = toPosition;
        } else if (selectedItem == toPosition) {
            selectedItem = fromPosition;
        }
        // Reported after every accepted move, even when the chosen position is unchanged.
        listener.onPositionChanged(selectedItem);
        return true;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final View selectedView;

        PhotoViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.iv_photo);
            selectedView = view.findViewById(R.id.view_selected);
        }
    }
}
