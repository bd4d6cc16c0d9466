package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralviria.foldergallery.model.Draft;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

/**
 * One day of drafts on the drafts screen: each cell shows the draft's first photo, its photo count
 * and its time. A tap opens the draft (or, while drafts are selected, toggles its selection) and a
 * long press asks to delete it.
 */
public class DraftGroupItem extends GroupHeaderItem<Draft> {

    private final DraftGroupListener listener;

    public DraftGroupItem(String key, List<Draft> drafts, DraftGroupListener listener, Context context, int selectedCount) {
        super(key, drafts, context, selectedCount);
        this.listener = listener;
    }

    public List<Draft> getSelectedDrafts() {
        return getSelected();
    }

    public void setSelectedCount(int count) {
        setGlobalSelectedCount(count);
    }

    public void selectAll() {
        setSelectionMode(true);
    }

    public void deselectAll() {
        setSelectionMode(false);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_draft;
    }

    @Override
    protected String titleOf(Draft draft) {
        return String.valueOf(draft.createAt);
    }

    @Override
    protected void bindCell(View cell, Draft draft) {
        Glide.with(context).load(draft.imagePreview).centerCrop().into((ImageView) cell.findViewById(R.id.iv_thumbnail));
        List<String> paths = new Gson().fromJson(draft.imageTransition, new TypeToken<List<String>>() {}.getType());
        int count = paths == null ? 0 : paths.size();
        ((TextView) cell.findViewById(R.id.tv_draft_info)).setText(
                count + " " + context.getString(R.string.image) + " - " + MediaUtils.formatTimestamp(String.valueOf(draft.createAt), "HH:mm"));
    }

    @Override
    protected void onItemClick(int position, Draft draft, ImageView thumbnail) {
        listener.openDraftPreview(getKey(), position, draft);
    }

    @Override
    protected void onItemLongClick(int position, Draft draft) {
        listener.deleteDraft(draft);
    }

    @Override
    protected void onSelectionToggled(int position, Draft draft, boolean isSelected) {
        if (draft != null) {
            draft.selected = isSelected;
        }
        listener.onSelectionCountChanged();
        listener.onDraftSelectionChanged(getKey(), position, draft, getSelectedCount());
    }

    /** What the drafts screen hears from its day groups; a selection change also redraws the list. */
    public interface DraftGroupListener extends DraftAdapter.DraftItemCallback {
        void onGroupChanged(@NonNull String groupId, @NonNull DraftGroupItem group);

        void onDraftSelectionChanged(@NonNull String groupId, int dayPosition, Draft draft, int selectedInGroup);

        void openDraftPreview(@NonNull String groupId, int dayPosition, Draft draft);

        void deleteDraft(Draft draft);
    }
}
