package com.yalantis.multiselection.lib.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the Yalantis Multi-Selection library: the adapter of the chosen items, in the order
 * they were chosen.
 */
public abstract class BaseRightAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter<T, VH> {
}
