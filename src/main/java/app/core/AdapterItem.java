package app.core;

import android.view.View;

/**
 * One group of a list shown by {@link DraftGroupAdapter}: a full-width header row (view type 0)
 * followed by its cells. A group with no cells shows no header either.
 */
public abstract class AdapterItem {

    /** Layout inflated for the header row; all groups of one adapter share it. */
    public abstract int getHeaderLayoutId();

    /** Layout inflated for a cell; it is also the cell's view type. */
    public abstract int getItemLayoutId();

    /** Number of cells shown under the header. */
    public abstract int getContentItemsTotal();

    public abstract void onBindHeader(View header);

    /** Binds the cell at {@code position} (0-based within this group). */
    public abstract void onBindItem(View cell, int position);
}
