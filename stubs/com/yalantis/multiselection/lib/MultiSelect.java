package com.yalantis.multiselection.lib;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.multiselection.lib.adapter.BaseLeftAdapter;
import com.yalantis.multiselection.lib.adapter.BaseRightAdapter;

import java.util.ArrayList;

/**
 * Stand-in for the Yalantis Multi-Selection library: two lists side by side; selecting moves an
 * item from the left list to the end of the right one, deselecting moves it back to its place.
 */
public class MultiSelect<T> {
    private final BaseLeftAdapter<T, ?> leftAdapter;
    private final BaseRightAdapter<T, ?> rightAdapter;
    private final RecyclerView rightList;

    MultiSelect(BaseLeftAdapter<T, ?> leftAdapter, BaseRightAdapter<T, ?> rightAdapter, RecyclerView rightList) {
        this.leftAdapter = leftAdapter;
        this.rightAdapter = rightAdapter;
        this.rightList = rightList;
    }

    /** Moves the left item at position to the right list; a position outside the list is ignored. */
    public void select(int position) {
        if (position < 0 || position >= leftAdapter.getItemCount()) {
            return;
        }
        rightAdapter.add(leftAdapter.removeItemAt(position), false);
        rightList.scrollToPosition(rightAdapter.getItemCount() - 1);
    }

    /** Moves the right item at position back to the left list; a position outside the list is ignored. */
    public void deselect(int position) {
        if (position < 0 || position >= rightAdapter.getItemCount()) {
            return;
        }
        leftAdapter.add(rightAdapter.removeItemAt(position), true);
    }

    /** A copy of the chosen items, in the order they were chosen. */
    public ArrayList<T> getSelectedItems() {
        return new ArrayList<>(rightAdapter.getItems());
    }
}
