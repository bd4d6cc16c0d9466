package app.core;

import android.content.Context;

import java.util.List;

/**
 * A selectable day group addressed by its header: the search text is its tag, and selecting the
 * header selects the whole group.
 */
public abstract class GroupHeaderItem<T> extends SelectableItem<T> {

    protected GroupHeaderItem(String key, List<T> items, Context context, int globalSelectedCount) {
        super(key, items, context, globalSelectedCount);
    }

    public void setTag(String tag) {
        setFilter(tag);
    }

    public void setSelected(boolean selected) {
        setSelectionMode(selected);
    }
}
