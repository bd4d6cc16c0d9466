package app.core;

/**
 * What the drafts screen hears about a draft by its place in the list of all drafts.
 */
public final class DraftAdapter {

    private DraftAdapter() {
    }

    public interface DraftItemCallback {
        void onItemRemoved(int position);

        void onSelectionCountChanged();

        void openPreviewAt(int position);

        void deleteDraftAt(int position);
    }
}
