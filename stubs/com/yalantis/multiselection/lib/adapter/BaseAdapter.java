package com.yalantis.multiselection.lib.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Yalantis Multi-Selection library: the list behind one side of a MultiSelect.
 * Subclasses create and bind the rows. The list remembers the order setItems gave, so an item
 * added back with keepOrder returns to its old place among the items still there.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> items = new ArrayList<>();
    private final List<T> originalOrder = new ArrayList<>();

    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        originalOrder.clear();
        originalOrder.addAll(newItems);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public T removeItemAt(int position) {
        T item = items.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    /**
     * Adds an item: with keepOrder at its place in the order setItems gave (at the end when it was
     * not in it), otherwise at the end.
     */
    public void add(T item, boolean keepOrder) {
        int position = items.size();
        int rank = keepOrder ? originalOrder.indexOf(item) : -1;
        if (rank >= 0) {
            position = 0;
            while (position < items.size()) {
                int otherRank = originalOrder.indexOf(items.get(position));
                if (otherRank < 0 || otherRank > rank) {
                    break;
                }
                position++;
            }
        }
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
