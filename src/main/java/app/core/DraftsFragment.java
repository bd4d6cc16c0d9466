/*
 * Shows saved drafts from MediaDatabaseHelper in a two-column grid, split into date groups, with
 * multi-select, bulk or single delete, and opening a draft in PreviewActivity. LoadDraftsTask
 * reads the drafts off the main thread and then calls refreshGroups. refreshGroups turns the flat
 * drafts list into dateGroups and builds one DraftGroupItem per group for visibleGroups and the
 * adapter. Selection state lives in the DraftGroupItem objects; the fragment sums their counts
 * into selectedCount and pushes that total back to every group and to the toolbar title. Each
 * delete or return from a preview ends in refreshGroups or a reload.
 */
package app.core;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.BannerAd;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.ralviria.foldergallery.model.Draft;
import com.ralviria.foldergallery.model.DraftGroup;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the callback for both the per-draft adapter and every group item, so clicks and
 * selection changes inside the grid come back here.
 */
public class DraftsFragment extends BaseFragment implements DraftAdapter.DraftItemCallback, DraftGroupItem.DraftGroupListener {
    private DraftGroupAdapter adapter;
    /**
     * refreshGroups fills allGroups and visibleGroups with the same items, but filterDrafts
     * replaces only visibleGroups, so selection and deletion act on the shown subset.
     */
    private List<DraftGroupItem> allGroups = new ArrayList<>();
    /**
     * Flat list kept in the order getDrafts returned it; refreshGroups depends on that order to
     * form groups, and openPreviewAt and deleteDraftAt index into it by position.
     */
    private List<Draft> drafts = new ArrayList<>();
    private TextView emptyView;
    /**
     * Maps the createAt of the first draft of each run to the drafts in that run; it is cleared
     * and rebuilt on every refreshGroups.
     */
    private HashMap<Long, List<Draft>> groupedDrafts = new HashMap<>();
    private List<DraftGroup> dateGroups = new ArrayList<>();
    private DraftsChangeListener listener;
    private Menu menu;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private int selectedCount = 0;
    private Toolbar toolbar;
    private List<DraftGroupItem> visibleGroups = new ArrayList<>();

    /**
     * doInBackground runs the database read on the thread pool, while onPreExecute and
     * onPostExecute run on the main thread, so views and lists are only touched there.
     */
    private class LoadDraftsTask extends AsyncTask<Void, Void, List<Draft>> {
        @Override
        protected List<Draft> doInBackground(Void... params) {
            return MediaDatabaseHelper.getInstance(DraftsFragment.this.getContext()).getDrafts();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DraftsFragment.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<Draft> loaded) {
            super.onPostExecute(loaded);
            DraftsFragment.this.drafts.clear();
            DraftsFragment.this.drafts.addAll(loaded);
            AppLog.logError("xxx drafts size " + DraftsFragment.this.drafts.size());
            DraftsFragment.this.emptyView.setVisibility(DraftsFragment.this.drafts.size() == 0 ? View.VISIBLE : View.GONE);
            DraftsFragment.this.progressBar.setVisibility(View.GONE);
            // Grouping must come after the refill, because refreshGroups reads only the drafts
            // list.
            DraftsFragment.this.refreshGroups();
        }
    }

    public interface DraftsChangeListener {
        void onChanged();
    }

    private void showDeleteConfirm() {
        // On confirm, deletes the selected drafts and then restores the unselected title; cancel
        // leaves the selection as it was.
        new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle).setTitle(R.string.delete).setMessage(R.string.msg_confirm_delete_drafts).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            deleteSelected();
            updateSelectionTitle(0);
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    private void deleteSelected() {
        // Selection is read from visibleGroups, so while a filter is active only drafts in the
        // shown groups are collected.
        List<Draft> selectedDrafts = new ArrayList<>();
        for (DraftGroupItem group : visibleGroups) {
            selectedDrafts.addAll(group.getSelectedDrafts());
        }
        // With nothing selected there are no database calls, no toast and no listener call.
        if (selectedDrafts.isEmpty()) {
            return;
        }
        for (Draft d : selectedDrafts) {
            MediaDatabaseHelper.getInstance(requireActivity()).deleteDraft(d.id);
            // Removed by object rather than by index, so shifting positions during the loop do not
            // matter.
            this.drafts.remove(d);
        }
        Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
        for (DraftGroupItem group : visibleGroups) {
            group.deselectAll();
        }
        // Rebuilds the group items from the shortened list, which also resets selectedCount to 0.
        refreshGroups();
        if (this.listener != null) {
            this.listener.onChanged();
        }
        this.emptyView.setVisibility(this.drafts.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViews() {
        this.toolbar = (Toolbar) findViewById2(R.id.toolbar);
        // The back arrow goes through popBackStackSafely, so when drafts are selected the first
        // press only clears the selection.
        this.toolbar.setNavigationOnClickListener(v -> popBackStackSafely());
        this.toolbar.inflateMenu(R.menu.menu_draft);
        this.menu = this.toolbar.getMenu();
        // Must follow the menu assignment above, because updateSelectionTitle shows or hides the
        // selection group through this.menu.
        updateSelectionTitle(0);
        this.toolbar.getMenu().findItem(R.id.action_search);
        this.toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_delete_all:
                    showDeleteConfirm();
                    return true;
                case R.id.action_select_all:
                    toggleSelectAll();
                    return true;
                default:
                    return false;
            }
        });
        this.progressBar = (ProgressBar) findViewById2(R.id.progress_bar);
        this.emptyView = (TextView) findViewById2(R.id.tv_no_draft);
        this.recyclerView = (RecyclerView) findViewById2(R.id.rv_draft);
        this.adapter = new DraftGroupAdapter();
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        // Items of view type 0 span both columns and all other items take one cell, so two drafts
        // sit side by side beneath each full-width row.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (DraftsFragment.this.adapter.getItemViewType(position) == 0) {
                    return 2;
                }
                return 1;
            }
        });
        this.recyclerView.setLayoutManager(glm);
        this.recyclerView.setAdapter(this.adapter);
        // Loading starts only after the views are found, because onPostExecute writes to
        // progressBar, emptyView and the adapter.
        new LoadDraftsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        BannerAd.create(requireActivity(), (FrameLayout) findViewById2(R.id.layout_ad_banner)).setAdUnitId(getString(R.string.admob_banner_id)).load();
    }

    private void onSearchQuery(String text) {
        filterDrafts(text);
    }

    /**
     * Reads dateGroups, so it has an effect only after refreshGroups has built them; a query of
     * exactly one space is ignored. Matching is a substring test on the decimal text of createAt:
     * query "1700" keeps drafts whose createAt contains those digits, and groups left with no
     * match are dropped.
     */
    public void filterDrafts(String query) {
        if (!query.equals(" ")) {
            this.visibleGroups.clear();
            String lowerQuery = query.toLowerCase();
            Iterator<DraftGroup> it = this.dateGroups.iterator();
            while (it.hasNext()) {
                DraftGroup grp = it.next();
                List<Draft> filteredDrafts = new ArrayList<>();
                for (Draft draft : grp.drafts) {
                    if (String.valueOf(draft.createAt).toLowerCase().contains(lowerQuery)) {
                        filteredDrafts.add(draft);
                    }
                }
                // Each rebuilt item is given the current selectedCount as its shared total.
                DraftGroupItem groupItem = new DraftGroupItem(grp.date + "", filteredDrafts, this, requireContext(), this.selectedCount);
                if (filteredDrafts.size() > 0) {
                    this.visibleGroups.add(groupItem);
                }
            }
            this.adapter.clear();
            for (DraftGroupItem item : this.visibleGroups) {
                this.adapter.addGroup(item);
            }
            this.adapter.notifyGroupsChanged();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_draft, container, false);
    }

    public void updateSelectionTitle(int count) {
        // A positive count shows the selection menu group and puts the number in the title, so 3
        // selected shows "3"; zero or a negative count hides the group and restores the drafts
        // title.
        if (count > 0) {
            this.menu.setGroupVisible(R.id.group_select, true);
            this.toolbar.setTitle(String.valueOf(count));
            return;
        }
        this.menu.setGroupVisible(R.id.group_select, false);
        this.toolbar.setTitle(R.string.my_drafts);
    }

    public void setListener(DraftsChangeListener draftsFragmentListener) {
        this.listener = draftsFragmentListener;
    }

    public static DraftsFragment newInstance(DraftsChangeListener draftsFragmentListener) {
        Bundle args = new Bundle();
        DraftsFragment fragment = new DraftsFragment();
        fragment.setListener(draftsFragmentListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 302 is the request code used by openPreviewAt and openDraftPreview. The list is reloaded
        // after every such return, but the listener is called only when the result carries
        // is_delete_draft set to true.
        if (requestCode == 302) {
            if (data != null && data.getBooleanExtra("is_delete_draft", false)) {
                try {
                    if (this.listener != null) {
                        this.listener.onChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            new LoadDraftsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    @Override
    public void onItemRemoved(int position) {
    }

    private void toggleSelectAll() {
        // Selects everything when the summed selection differs from the number of drafts, and
        // clears everything otherwise. With 2 of 5 selected, all 5 are selected and the title
        // shows "5"; with 5 of 5 selected, all are cleared. The flag is written to every Draft,
        // including drafts hidden by a filter.
        boolean selectAll;
        int totalSelected = 0;
        for (DraftGroupItem draftGroupItem : this.visibleGroups) {
            totalSelected += draftGroupItem.getSelectedCount();
        }
        if (totalSelected != this.drafts.size()) {
            selectAll = true;
        } else {
            selectAll = false;
        }
        for (Draft draft : this.drafts) {
            draft.selected = selectAll;
        }
        if (selectAll) {
            for (DraftGroupItem draftGroupItem : this.visibleGroups) {
                draftGroupItem.selectAll();
            }
            updateSelectionTitle(this.drafts.size());
        } else {
            for (DraftGroupItem draftGroupItem : this.visibleGroups) {
                draftGroupItem.deselectAll();
            }
            updateSelectionTitle(0);
        }
        this.adapter.notifyGroupsChanged();
    }

    @Override
    public void onSelectionCountChanged() {
        // Recomputes the total from scratch and gives it to each group, so every item sees the
        // same grand total, then redraws all groups.
        this.selectedCount = 0;
        for (DraftGroupItem draftGroupItem : this.visibleGroups) {
            this.selectedCount += draftGroupItem.getSelectedCount();
        }
        for (DraftGroupItem draftGroupItem : this.visibleGroups) {
            draftGroupItem.setSelectedCount(this.selectedCount);
        }
        this.adapter.notifyGroupsChanged();
    }

    @Override
    public void onGroupChanged(@NonNull String groupId, @NonNull DraftGroupItem group) {
    }

    @Override
    public void popBackStackSafely() {
        // While anything is selected, back only clears the selection and stays on this screen; the
        // next back press leaves.
        if (this.selectedCount > 0) {
            for (DraftGroupItem draftGroupItem : this.visibleGroups) {
                draftGroupItem.deselectAll();
            }
            this.selectedCount = 0;
            this.adapter.notifyGroupsChanged();
            updateSelectionTitle(0);
            return;
        }
        super.popBackStackSafely();
    }

    @Override
    public void openPreviewAt(int position) {
        // position indexes the flat drafts list, not a position inside a group.
        AppLog.logError("xxx time: " + this.drafts.get(position).id + "___" + this.drafts.get(position).createAt);
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("key_draft_id", this.drafts.get(position).id);
        // The result comes back to onActivityResult under request code 302.
        startActivityForResult(intent, 302);
    }

    @Override
    public void deleteDraftAt(int position) {
        // The draft is captured before the dialog opens, so the database delete uses its id; on
        // confirm the list entry at the same position is removed.
        final Draft toDelete = drafts.get(position);

        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete)
                .setMessage(R.string.msg_delete_draft)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    MediaDatabaseHelper.getInstance(requireContext()).deleteDraft(toDelete.id);
                    drafts.remove(position);
                    refreshGroups();

                    if (listener != null) {
                        listener.onChanged();
                    }

                    emptyView.setVisibility(drafts.size() == 0 ? View.VISIBLE : View.GONE);
                    Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onDraftSelectionChanged(@NonNull String groupId, int dayPosition, Draft draft, int selectedInGroup) {
        // Same recount as onSelectionCountChanged, but the adapter is redrawn only when the total
        // falls to 0; otherwise only the title changes.
        this.selectedCount = 0;
        for (DraftGroupItem g : visibleGroups) {
            selectedCount += g.getSelectedCount();
        }
        for (DraftGroupItem g : visibleGroups) {
            g.setSelectedCount(selectedCount);
        }
        if (selectedCount == 0) {
            adapter.notifyGroupsChanged();
        }
        updateSelectionTitle(selectedCount);
    }

    @Override
    public void openDraftPreview(@NonNull String groupId, int dayPosition, Draft draft) {
        AppLog.logError("xxx send: " + draft.id);
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("key_draft_id", draft.id);
        startActivityForResult(intent, 302);
    }

    /**
     * Rebuilds every derived list and map from drafts and resets the shared selectedCount to 0
     * before creating new group items.
     */
    public void refreshGroups() {
        this.selectedCount = 0;
        this.dateGroups.clear();
        this.visibleGroups.clear();
        this.allGroups.clear();
        this.groupedDrafts.clear();
        long groupStart = 0;
        long day;
        // A draft starts a new group unless it lies less than a day after the previous one.
        for (int i = 0; i < this.drafts.size(); i++) {
            // Integer division by 86400000, the number of milliseconds in a day, turns createAt
            // into a whole day number.
            day = this.drafts.get(i).createAt / 86400000;
            long previousDay = 0;
            if (i != 0) {
                previousDay = this.drafts.get(i - 1).createAt / 86400000;
            }
            // A new group starts when the previous draft's day number is at least one higher than
            // this one. Day numbers 19000, 19000, 18999 give a group of two keyed by the first
            // draft's createAt and a group of one keyed by the third. An equal or higher day
            // number joins the current group.
            if (i == 0 || previousDay - day >= 1) {
                groupStart = this.drafts.get(i).createAt;
                List<Draft> group;
                if (this.groupedDrafts.get(groupStart) == null) {
                    group = new ArrayList<>();
                } else {
                    group = this.groupedDrafts.get(groupStart);
                }
                group.add(this.drafts.get(i));
                this.groupedDrafts.put(groupStart, group);
            } else {
                List<Draft> group;
                if (this.groupedDrafts.get(groupStart) == null) {
                    group = new ArrayList<>();
                } else {
                    group = this.groupedDrafts.get(groupStart);
                }
                group.add(this.drafts.get(i));
                this.groupedDrafts.put(groupStart, group);
            }
        }
        // HashMap iteration order is unspecified, so the Collections.sort below puts the groups
        // into DraftGroup's own ordering.
        List<Map.Entry<Long, List<Draft>>> sortedList = new ArrayList<>(this.groupedDrafts.entrySet());
        this.dateGroups = new ArrayList<>();
        for (Map.Entry<Long, List<Draft>> e : sortedList) {
            DraftGroup group = new DraftGroup();
            group.date = e.getKey();
            group.drafts = e.getValue();
            this.dateGroups.add(group);
            AppLog.logError("xxx draftlist : " + e.getKey() + "___" + e.getValue().size());
        }
        Collections.sort(this.dateGroups);
        this.adapter.clear();
        for (DraftGroup grp : this.dateGroups) {
            DraftGroupItem groupItem = new DraftGroupItem(grp.date + "", grp.drafts, this, requireContext(), this.selectedCount);
            this.visibleGroups.add(groupItem);
            this.allGroups.add(groupItem);
        }

        for (DraftGroupItem groupWrapper : this.visibleGroups) {
            this.adapter.addGroup(groupWrapper);
        }
        this.adapter.notifyGroupsChanged();
    }

    @Override
    public void deleteDraft(Draft draft) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete)
                .setMessage(R.string.msg_delete_draft)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    MediaDatabaseHelper.getInstance(requireContext()).deleteDraft(draft.id);
                    // Unlike deleteDraftAt, this does not edit the list in place; it reloads from
                    // the database, and LoadDraftsTask then rebuilds the groups.
                    new LoadDraftsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    if (listener != null) {
                        listener.onChanged();
                    }
                    Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
