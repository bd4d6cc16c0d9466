package com.yalantis.multiselection.lib.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the Yalantis Multi-Selection library: the adapter of the items still to choose.
 */
public abstract class BaseLeftAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter<T, VH> {
}
