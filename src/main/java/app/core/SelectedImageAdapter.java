/*
 * RecyclerView adapter that lists the chosen media items as thumbnails, each loaded by Glide from
 * the item's path, center-cropped and sized to 300 by 300. Taps on the remove button and long
 * presses on the image go to SelectionListener; the adapter never changes the list it was given.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ImageViewHolder> {
    private Context context;
    /**
     * The caller's list is held by reference, so the caller must notify this adapter after
     * changing it.
     */
    private List<MediaItem> items;
    private SelectionListener listener;
    private RequestOptions options;

    public interface SelectionListener {
        void onItemClick(int position);

        void onItemLongClick(RecyclerView.ViewHolder holder);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView removeButton;
        View selectView;

        ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_view);
            removeButton = view.findViewById(R.id.btn_remove);
            selectView = view.findViewById(R.id.select_view);
        }
    }

    public SelectedImageAdapter(Context context, List<MediaItem> items, SelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        options = new RequestOptions().centerCrop().override(300, 300);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selected, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        Glide.with(context).load(item.path).apply(options).into(holder.image);
        // Uses the holder's adapter position at click time rather than the bound position, so the
        // index stays correct after items move or are removed.
        holder.removeButton.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
        // Returning false leaves the long press unconsumed, so other handlers on the view still
        // receive it.
        holder.image.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder);
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
