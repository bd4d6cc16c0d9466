/*
 * Builds each thumbnail cell in code and decodes its image straight from the app's assets on every
 * bind. The selected position is adapter state that the click handler updates before calling the
 * listener. The adapter never notifies itself of a selection change, so the caller passes both
 * reported positions to updateItem: one rebind clears the old highlight and the other draws the
 * new one.
 */
package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Row of flare thumbnails (asset paths). A tap marks the item as selected and tells the listener
 * the previous and the new position; the caller refreshes both rows.
 */
public class FlaresAdapter extends RecyclerView.Adapter<FlaresAdapter.FlareHolder> {
    private static final int SELECTED_COLOR = 0xFFFF8A00;

    private final Context context;
    private final List<String> items;
    private AdapterListener listener;
    /**
     * Position of the highlighted thumbnail; it starts at 0, so the first item is marked before
     * any tap.
     */
    private int selected = 0;

    public FlaresAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public FlaresAdapter setListener(AdapterListener listener) {
        this.listener = listener;
        return this;
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public FlareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A 64 by 64 dp cell with 4 dp padding, converted to pixels by screen density. At density
        // 2.0 the cell is 128 px square with 8 px padding, and the int cast drops fractions.
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (64 * density);
        int padding = (int) (4 * density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new FlareHolder(imageView);
    }

    @Override
    public void onBindViewHolder(FlareHolder holder, int position) {
        // try-with-resources closes the asset stream. A path that cannot be opened leaves the cell
        // blank instead of failing the bind.
        try (InputStream in = context.getAssets().open(items.get(position))) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            holder.image.setImageDrawable(null);
        }
        // With CENTER_CROP the picture fills the padded area, so the background colour shows only
        // in the padding, as a frame around the chosen item.
        holder.image.setBackgroundColor(position == selected ? SELECTED_COLOR : Color.TRANSPARENT);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so a row that has
                // moved reports where it is now.
                int last = selected;
                selected = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemSelected(last, selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Told the previous and the newly selected position.
     */
    public interface AdapterListener {
        void onItemSelected(int lastItem, int currentItem);
    }

    static class FlareHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        FlareHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
