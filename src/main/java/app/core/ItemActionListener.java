/*
 * Callbacks from a RecyclerView for selecting an item and for moving it between two positions.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemActionListener {

    void onItemSelected( int position, RecyclerView.ViewHolder viewHolder);
    boolean onItemMoved( int previousPosition, int newPosition, RecyclerView.ViewHolder viewHolder);
}
