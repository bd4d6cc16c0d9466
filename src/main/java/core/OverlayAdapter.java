/*
 * Keeps the chosen position in its own field, starting from the constructor's value, and shows it
 * through the row view's selected state. A tap on a different row moves that field, rebinds only
 * the old and new rows, and passes both positions to the listener when one has been set.
 */
package core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bstech.filter.gpu.FilterItem;
import com.bstech.filter.gpu.OverlayItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;

/**
 * Row of overlay choices, each its texture and name; the chosen one is marked, and a tap on
 * another tells the listener the positions before and after the change.
 */
public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayHolder> {
    private final Context context;
    private final ArrayList<FilterItem> items;
    /**
     * Index into items; it is not checked against the list size, so a value outside it leaves no
     * row marked.
     */
    private int selected;
    private OnFilterSelectedListener listener;

    public OverlayAdapter(Context context, ArrayList<FilterItem> items, int selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    public OverlayAdapter setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public OverlayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OverlayHolder(LayoutInflater.from(context).inflate(R.layout.item_overlay, parent, false));
    }

    @Override
    public void onBindViewHolder(final OverlayHolder holder, int position) {
        FilterItem item = items.get(position);
        // Only OverlayItem entries carry a bitmap; other items get null so a recycled view loses
        // its old thumbnail.
        holder.thumb.setImageBitmap(item instanceof OverlayItem ? ((OverlayItem) item).getBitmap() : null);
        holder.name.setText(item.getName());
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int before = selected;
                int after = holder.getAdapterPosition();
                // Tapping the already chosen row does nothing, and a row already removed from the
                // adapter is ignored. Example: chosen 2, a tap on row 5 gives before 2 and after
                // 5.
                if (after == RecyclerView.NO_POSITION || after == before) {
                    return;
                }
                selected = after;
                // Rebinding just these two rows moves the selected state from row 2 to row 5 in
                // the example without redrawing the rest.
                notifyItemChanged(before);
                notifyItemChanged(after);
                // The listener is optional; the selection still changes without one.
                if (listener != null) {
                    listener.onFilterSelected(before, after);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OverlayHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        OverlayHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.img_overlay_item);
            name = view.findViewById(R.id.txt_overlay_item);
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int adapterPositionBeforeChange, int adapterPositionAfterChange);
    }
}
