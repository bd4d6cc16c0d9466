/*
 * Holds the caller's MediaItem list and reads its disabled and selectCount fields on each bind. To
 * redraw, the caller changes those fields and notifies the adapter. The adapter keeps no selection
 * state of its own: a tap only reports the position, and counting, disabling and refreshing are
 * left to the listener.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

/**
 * The photo grid of the photo picker: each cell shows a photo, how many times it was chosen and a
 * dimmed look when it cannot be used; a tap hands the cell's position to the listener.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private final Context context;
    private final List<MediaItem> images;
    /**
     * Called without a null check on every tap, so one must be supplied.
     */
    private final ImageAdapterListener listener;

    public interface ImageAdapterListener {
        void onImageSelected(int position);
    }

    public ImageAdapter(Context context, List<MediaItem> images, ImageAdapterListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        MediaItem item = images.get(position);
        // Glide's into replaces any load still pending on a recycled ImageView, so a fast scroll
        // does not show an old photo in a reused cell.
        Glide.with(context).load(item.path).centerCrop().into(holder.image);
        // A disabled photo is only dimmed to 40% opacity. It still gets the click listener, so the
        // listener decides whether to ignore it.
        holder.image.setAlpha(item.disabled ? 0.4f : 1f);
        // The mark and the count appear together only when selectCount is above zero. At 0 both
        // are hidden, though the text is still set.
        holder.selectedView.setVisibility(item.selectCount > 0 ? View.VISIBLE : View.GONE);
        holder.count.setVisibility(item.selectCount > 0 ? View.VISIBLE : View.GONE);
        holder.count.setText(String.valueOf(item.selectCount));
        holder.itemView.setOnClickListener(v -> {
            // The position is taken when the tap happens, and NO_POSITION is skipped so the
            // listener never receives -1.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                listener.onImageSelected(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View selectedView;
        final TextView count;

        ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_image);
            selectedView = view.findViewById(R.id.view_selected);
            count = view.findViewById(R.id.tv_select_count);
        }
    }
}
