package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RecyclerView adapter over keyed groups ({@link AdapterItem}), in the order they were added:
 * each group gives one header row (view type 0) and its cells. Used by the studio's video and
 * photo pages and by the drafts list.
 */
public class DraftGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Map<String, AdapterItem> items = new LinkedHashMap<>();
    private int headerLayoutId;

    public void clear() {
        items.clear();
    }

    /** Adds a group under a key made from its place in the list. */
    public void addGroup(AdapterItem group) {
        addGroup(String.valueOf(items.size()), group);
    }

    public void addGroup(String key, AdapterItem group) {
        items.put(key, group);
        headerLayoutId = group.getHeaderLayoutId();
    }

    public void addSection(String key, AdapterItem section) {
        addGroup(key, section);
    }

    public Map<String, AdapterItem> getItems() {
        return items;
    }

    public void notifyGroupsChanged() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds the cell at {@code position} of the group {@code key}; a negative position rebinds
     * the group's header and all its cells.
     */
    public void updateGroup(String key, int position) {
        int start = 0;
        for (Map.Entry<String, AdapterItem> entry : items.entrySet()) {
            int rows = rowsOf(entry.getValue());
            if (entry.getKey().equals(key)) {
                if (position < 0) {
                    notifyItemRangeChanged(start, rows);
                } else if (position + 1 < rows) {
                    notifyItemChanged(start + 1 + position);
                }
                return;
            }
            start += rows;
        }
    }

    public void updateSectionSelection(String key, int position) {
        updateGroup(key, position);
    }

    private static int rowsOf(AdapterItem group) {
        int cells = group.getContentItemsTotal();
        return cells > 0 ? cells + 1 : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (AdapterItem group : items.values()) {
            count += rowsOf(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (AdapterItem group : items.values()) {
            int rows = rowsOf(group);
            if (position < rows) {
                return position == 0 ? 0 : group.getItemLayoutId();
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? headerLayoutId : viewType;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (AdapterItem group : items.values()) {
            int rows = rowsOf(group);
            if (position < rows) {
                if (position == 0) {
                    group.onBindHeader(holder.itemView);
                } else {
                    group.onBindItem(holder.itemView, position - 1);
                }
                return;
            }
            position -= rows;
        }
    }
}
