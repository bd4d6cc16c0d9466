package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A day group of a studio page: a header with the day and a toggle that selects the group, then
 * the items whose title holds the search text. While anything on the page is selected a tap
 * toggles an item's selection, otherwise it opens the item; a long press asks for an action.
 */
public abstract class SelectableItem<T> extends AdapterItem {

    protected final Context context;
    private final String key;
    private final List<T> items;
    private final List<T> shown = new ArrayList<>();
    private final Set<T> selected = Collections.newSetFromMap(new IdentityHashMap<>());
    private int globalSelectedCount;

    protected SelectableItem(String key, List<T> items, Context context, int globalSelectedCount) {
        this.key = key;
        this.items = items;
        this.context = context;
        this.globalSelectedCount = globalSelectedCount;
        shown.addAll(items);
    }

    /** The title the search text is looked for in. */
    protected abstract String titleOf(T item);

    /** Fills a cell with the item's picture and text. */
    protected abstract void bindCell(View cell, T item);

    protected abstract void onItemClick(int position, T item, ImageView thumbnail);

    protected abstract void onItemLongClick(int position, T item);

    /** A cell (position >= 0, item set) or the whole group (position -1, item null) changed. */
    protected abstract void onSelectionToggled(int position, T item, boolean isSelected);

    public String getKey() {
        return key;
    }

    /** Selects every shown item (true) or none (false). */
    public void setSelectionMode(boolean selectAll) {
        selected.clear();
        if (selectAll) {
            selected.addAll(shown);
        }
        globalSelectedCount = selected.size();
    }

    /** Shows only the items whose title contains {@code query}, ignoring case. */
    public void setFilter(String query) {
        String text = query == null ? "" : query.toLowerCase(Locale.ROOT);
        shown.clear();
        for (T item : items) {
            String title = titleOf(item);
            if (text.isEmpty() || title != null && title.toLowerCase(Locale.ROOT).contains(text)) {
                shown.add(item);
            }
        }
    }

    public void reset() {
        selected.clear();
        globalSelectedCount = 0;
    }

    public void setGlobalSelectedCount(int count) {
        globalSelectedCount = count;
    }

    public int getSelectedCount() {
        return getSelected().size();
    }

    public int getTotalCount() {
        return shown.size();
    }

    public List<T> getSelected() {
        List<T> result = new ArrayList<>();
        for (T item : shown) {
            if (selected.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.item_studio_header;
    }

    @Override
    public int getContentItemsTotal() {
        return shown.size();
    }

    @Override
    public void onBindHeader(View header) {
        ((TextView) header.findViewById(R.id.tv_date)).setText(MediaUtils.formatTimestamp(key, "dd/MM/yyyy"));
        boolean allSelected = selected.containsAll(shown);
        ImageView toggle = header.findViewById(R.id.iv_select_group);
        toggle.setImageResource(allSelected ? R.drawable.ic_item_selected : R.drawable.ic_item_unselected);
        toggle.setOnClickListener(v -> {
            if (allSelected) {
                selected.removeAll(shown);
            } else {
                selected.addAll(shown);
            }
            onSelectionToggled(-1, null, !allSelected);
        });
    }

    @Override
    public void onBindItem(View cell, int position) {
        T item = shown.get(position);
        bindCell(cell, item);
        ImageView check = cell.findViewById(R.id.iv_check);
        check.setImageResource(selected.contains(item) ? R.drawable.ic_item_selected : R.drawable.ic_item_unselected);
        check.setOnClickListener(v -> toggle(position, item));
        ImageView thumbnail = cell.findViewById(R.id.iv_thumbnail);
        cell.setOnClickListener(v -> {
            if (globalSelectedCount > 0) {
                toggle(position, item);
            } else {
                onItemClick(position, item, thumbnail);
            }
        });
        cell.setOnLongClickListener(v -> {
            onItemLongClick(position, item);
            return true;
        });
    }

    private void toggle(int position, T item) {
        boolean isSelected = !selected.remove(item);
        if (isSelected) {
            selected.add(item);
        }
        onSelectionToggled(position, item, isSelected);
    }
}
