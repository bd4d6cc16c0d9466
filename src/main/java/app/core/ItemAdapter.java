/*
 * Shows each item as a plain TextView row holding String.valueOf of the item, and reports taps to
 * the listener as adapter positions. RecyclerView asks getItemCount for the row count, builds rows
 * in onCreateViewHolder and fills them in onBindViewHolder. The list is kept by reference, not
 * copied.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.model.ItemModel;

import java.util.List;

/**
 * Lists items as text rows and reports the position of a tapped row.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    /**
     * Receives the adapter position of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final List<ItemModel> items;
    private final ItemClickListener listener;
    private final Context context;

    public ItemAdapter(List<ItemModel> items, ItemClickListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // RecyclerView.LayoutParams because the row sits directly in the RecyclerView: full width,
        // height of its text.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(items.get(position)));
        // A fresh click listener is set on every bind, because a recycled row may now show a
        // different item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from bind time, so it stays
                // right after rows move.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View view) {
            super(view);
        }
    }
}
