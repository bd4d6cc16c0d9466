/*
 * Fragment that lists stored videos in a two-column grid, grouped into date sections through
 * DraftGroupAdapter and VideoSection. LoadVideosTask reads and sorts the videos off the main
 * thread; onPostExecute then fills the shared videos list, and groupByDate rebuilds the groups,
 * sections and adapter contents. A long click records the chosen video and shows ActionDialog,
 * whose rename, details, share, open and delete callbacks act on that record. Selection callbacks
 * from the sections recompute selectedCount by summing every section and report it to the
 * SelectionListener. Deletions remove the file, the database row and the MediaStore entry, then
 * reload the whole list.
 */
package app.core;

import app.StoragePaths;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.activity.VideoPlayerActivity;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.ralviria.foldergallery.fragment.HomeFragment;
import com.ralviria.foldergallery.fragment.StudioFragment;
import com.ralviria.foldergallery.model.DateGroup;
import com.ralviria.foldergallery.model.VideoItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListFragment extends BaseFragment implements VideoSection.VideoSelectListener {

    /**
     * Bundle key under which newInstance stores the int type argument.
     */
    public static final String ARG_TYPE = "type_load_file";
    private RecyclerView recyclerView;
    private DraftGroupAdapter sectionAdapter;
    /**
     * Master list of loaded videos. It is created once in initViews and refilled in place by
     * LoadVideosTask, so rename and delete edit the same instance.
     */
    private List<VideoItem> videos;
    private TextView emptyView;
    private ProgressBar progressBar;

    /**
     * These three are set together by onVideoLongClick and read later by the action dialog
     * callbacks and renameVideo.
     */
    private String selectedKey;
    private VideoItem selectedVideo;
    private int selectedIndex;
    private ActionDialog actionDialog;
    /**
     * Rejects the whole inserted chunk if any character in it is not a letter, digit, underscore,
     * hyphen or space. Returning "" drops the chunk and returning null keeps it, so pasting "a/b"
     * inserts nothing.
     */
    public InputFilter nameFilter = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(source.charAt(i)) &&
                    !Character.toString(source.charAt(i)).equals("_") &&
                    !Character.toString(source.charAt(i)).equals("-") &&
                    !Character.toString(source.charAt(i)).equals(" ")
            ) {
                return "";
            }
        }
        return null;
    };
    /**
     * Groups keyed by the full dateCreated of the first video in each run, not by a day index.
     */
    private HashMap<Long, List<VideoItem>> videosByDay = new HashMap<>();
    private List<DateGroup> groups = new ArrayList<>();
    private List<VideoSection> sections = new ArrayList<>();
    private SelectionListener listener;
    /**
     * Cached total of selected videos across all sections; hasSelection and exitSelectionMode read
     * it.
     */
    private int selectedCount = 0;
    /**
     * Last filter text, kept so that groupByDate can apply it again to sections rebuilt after a
     * reload.
     */
    private String query;

    private void loadVideos() {
        new LoadVideosTask().execute();
    }

    /**
     * Rebuilds all section state from videos, so it must run after the list has been refilled; it
     * also clears the selection count.
     */
    private void groupByDate() {
        selectedCount = 0;
        groups.clear();
        sections.clear();
        videosByDay.clear();
        long date = 0;
        for (int i = 0; i < videos.size(); i++) {
            // 60*24*60*1000 is 86,400,000, the number of milliseconds in a day, so this is a
            // whole-day index. For example, 1,641,600,000,000 gives 19000.
            long currentDay = videos.get(i).dateCreated / (60 * 24 * 60 * 1000);
            long prevDay = 0;
            if (i != 0) {
                prevDay = videos.get(i - 1).dateCreated / (60 * 24 * 60 * 1000);
            }
            // Joins the current group when this video's day index is not earlier than the previous
            // one. With a previous day of 19000, a current day of 19000 gives 0 and joins; a
            // current day of 18999 gives 1 and starts a new group. The first video always starts a
            // group.
            if (prevDay - currentDay < 1 && i != 0) {
                List<VideoItem> dayVideos = videosByDay.get(date);
                if (dayVideos == null) dayVideos = new ArrayList<>();
                dayVideos.add(videos.get(i));
                videosByDay.put(date, dayVideos);
            } else {
                // The new group's key is this video's exact timestamp, which later becomes both
                // DateGroup.date and the section key.
                date = videos.get(i).dateCreated;
                List<VideoItem> dayVideos = videosByDay.get(date);
                if (dayVideos == null) dayVideos = new ArrayList<>();
                dayVideos.add(videos.get(i));
                videosByDay.put(date, dayVideos);
            }
        }

        // HashMap iteration order is unspecified, so the groups are ordered afterwards by
        // DateGroup's own compareTo.
        List<Map.Entry<Long, List<VideoItem>>> listDate = new ArrayList<>(videosByDay.entrySet());
        DateGroup dateGroup = null;
        groups = new ArrayList<>();
        groups.clear();
        for (Map.Entry<Long, List<VideoItem>> entry : listDate) {
            dateGroup = new DateGroup();
            dateGroup.date = entry.getKey();
            dateGroup.videos = entry.getValue();
            groups.add(dateGroup);
        }
        Collections.sort(groups);
        // The adapter is cleared before sections are added, so a reload does not append duplicates
        // of the old sections.
        sectionAdapter.clear();
        for (DateGroup g : groups) {
            // Each section is keyed by its group timestamp as a decimal string and starts with the
            // global count, which was zeroed above.
            VideoSection section = new VideoSection("" + g.date, g.videos, this, requireContext(), selectedCount);
            // Reset comes before setFilter, so a rebuilt section starts unselected but still
            // honours the current search query.
            section.reset();
            section.setFilter(query);
            sections.add(section);
        }
        for (VideoSection section : sections) {
            sectionAdapter.addSection(section.getKey(), section);
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Built once in initViews. Each callback uses whatever selectedVideo the most recent long
     * click stored.
     */
    private void setupActionDialog() {
        actionDialog = new ActionDialog(getContext(), new ActionDialog.ActionListener() {
            @Override
            public void onRename() {
                showRenameDialog(selectedVideo);
            }

            @Override
            public void onDetails() {
                showDetails(selectedVideo);
            }

            @Override
            public void onShare() {
                shareVideo(selectedVideo);
            }

            @Override
            public void onOpen() {
                openVideo(selectedVideo);
            }

            @Override
            public void onDelete() {
                confirmDelete(selectedVideo);
            }
        });
    }

    /**
     * Passes the type through the arguments Bundle, so the value survives fragment recreation.
     */
    public static VideoListFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void renameVideo(String newName) {
        String oldPath = selectedVideo.path;
        // Keeps the original directory and forces an .mp4 extension. For example, "/x/clip.mp4"
        // renamed to "Trip" becomes "/x/Trip.mp4".
        String newPath = oldPath.substring(0, oldPath.lastIndexOf(File.separator)) + File.separator + newName + ".mp4";
        for (VideoItem videoItem : videos) {
            // The check for an existing name ignores case and covers only the loaded list; the
            // file system is checked separately below.
            if (newPath.equalsIgnoreCase(videoItem.path)) {
                Toast.makeText(getActivity(), R.string.msg_title_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // Renames only when the target does not yet exist on disk and File.renameTo reports
        // success; otherwise the item is left untouched and a failure message is shown.
        if (!newFile.exists() && oldFile.renameTo(newFile)) {
            int index = 0;
            // Runs before the path is changed below, because the match uses selectedVideo.path.
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).path.equals(selectedVideo.path)) {
                    index = i;
                    break;
                }
            }
            selectedVideo.title = newName;
            selectedVideo.path = newPath;
            // MediaStore and the app database are both updated with the new path, so later loads
            // and other apps see the renamed file.
            StoragePaths.updateVideoMediaInfo(oldPath, newName, requireContext(), newPath);

            MediaDatabaseHelper.getInstance(requireActivity()).updateVideo(selectedVideo);
            Toast.makeText(getActivity(), R.string.msg_rename_success, Toast.LENGTH_SHORT).show();
            videos.set(index, selectedVideo);
            // Refreshes only the cell at the section key and position captured by the long click.
            sectionAdapter.updateSectionSelection(selectedKey, selectedIndex);
        } else {
            Toast.makeText(getActivity(), R.string.msg_rename_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.text_no_video);
        emptyView.setText(getString(R.string.msg_no_video));
        // Created before the first load, because onPostExecute clears and refills this instance
        // rather than replacing it.
        videos = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.rv_videos);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change drops search focus, but only when StudioFragment is the
                // fragment in main_container.
                Fragment currentFrag = requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (currentFrag instanceof StudioFragment) {
                    ((StudioFragment) currentFrag).clearSearchFocus();
                }
            }
        });

        sectionAdapter = new DraftGroupAdapter();
        // Two columns: section headers span both, and video cells take one each.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 takes the full row
                return sectionAdapter.getItemViewType(position) == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);
        setupActionDialog();
        // The first load starts here, after the adapter and layout manager are set, because
        // groupByDate writes into the adapter.
        new LoadVideosTask().execute();
    }

    /**
     * Acts as a select-all toggle. If not every video is selected, every selectable item is
     * switched to selected; otherwise all are cleared. For example, 3 of 5 selected gives a count
     * of 5, and 5 of 5 gives 0.
     */
    public void updateSelectionCount() {
        // This local shadows the field; the field is only assigned below.
        int selectedCount = 0;
        int totalVideos = 0;
        for (VideoSection section : sections) {
            selectedCount += section.getSelectedCount();
            totalVideos += section.getTotalCount();
        }
        // When nothing exists, both totals are 0, so this is false and the count stays 0.
        boolean shouldSelectAll = selectedCount != totalVideos;
        for (AdapterItem item : sectionAdapter.getItems().values()) {
            if (item instanceof SelectableItem) {
                ((SelectableItem) item).setSelectionMode(shouldSelectAll);
            }
        }
        sectionAdapter.notifyDataSetChanged();
        selectedCount = shouldSelectAll ? totalVideos : 0;
        this.selectedCount = selectedCount;

        if (listener != null) {
            listener.onSelectionCountChanged(selectedCount);
        }
    }

    /**
     * Returns without a message when no section has a selection. Otherwise it deletes each
     * selected video from disk, the database (by id) and MediaStore, then rebuilds the list from
     * the database.
     */
    public void deleteSelected() {
        List<VideoItem> selectedVideos = new ArrayList<>();
        for (VideoSection section : sections) {
            selectedVideos.addAll(section.getSelectedVideos());
        }
        if (selectedVideos.isEmpty()) {
            return;
        }

        for (VideoItem video : selectedVideos) {
            File file = new File(video.path);
            file.delete();
            MediaDatabaseHelper.getInstance(requireActivity()).deleteVideoById(video.id);
            StoragePaths.deleteFileFromMediaStore(requireContext(), video.path);

            // Local removal keeps the list consistent until the asynchronous reload replaces it.
            videos.remove(video);
        }
        Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();

        for (VideoSection section : sections) {
            section.reset();
        }
        // The reload runs asynchronously; groupByDate in onPostExecute rebuilds the sections and
        // zeroes selectedCount.
        loadVideos();

        Fragment currentFrag = requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);

        // A HomeFragment in main_container is also told to reload its drafts, so it does not show
        // deleted videos.
        if (currentFrag instanceof HomeFragment) {
            AppLog.log("result: video studio");
            ((HomeFragment) currentFrag).reloadDrafts();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_studio_detail, container, false);
    }

    /**
     * Depends on the cached count, which is kept current by the selection callbacks and reset by
     * reloads.
     */
    public boolean hasSelection() {
        return selectedCount > 0;
    }

    private void openVideo(VideoItem video) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI with a read grant is passed instead of a file path, so the viewer app can
        // open the file.
        Uri videoUri = FileUriHelper.getUriForFile(getContext(), new File(video.path));
        intent.setDataAndType(videoUri, "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    public void showDetails(VideoItem video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.detail)
                .setMessage(getString(R.string.title) + ": " + video.title + "\n\n" +
                        getString(R.string.path) + ":" + video.path + "\n\n" +
                        getString(R.string.video_resolution) + ": " + video.resolution + "\n\n" +
                        getString(R.string.duration) + ": " + StoragePaths.formatTime(video.duration) + "\n\n" +
                        getString(R.string.size) + ": " + StoragePaths.humanReadableByteCount(new File(video.path).length(), true) + "\n\n" +
                        getString(R.string.date_created) + ": " + MediaUtils.formatTimestamp("" + video.dateCreated, "yyyy/MM/dd HH:mm:ss"))
                .setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Stores the query for later rebuilds and applies it at once to the items currently in the
     * adapter.
     */
    public void setSectionQuery(String query) {
        this.query = query;
        for (AdapterItem item : sectionAdapter.getItems().values()) {
            if (item instanceof SelectableItem) {
                ((SelectableItem) item).setFilter(query);
            }
        }
        sectionAdapter.notifyDataSetChanged();
    }

    public void shareVideo(VideoItem video) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        Uri uri = FileUriHelper.getUriForFile(getContext(), new File(video.path));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * Sorts the in-memory list by VideoItem's natural order and saves the field and direction in
     * settings.
     */
    public void saveSortOrder(int sortField, int sortOrder) {
        Collections.sort(videos);
        SettingsHelper.setSortField(requireContext(), sortField);
        SettingsHelper.setSortOrder(requireContext(), sortOrder);
    }


    /**
     * Sums selections over the adapter's VideoSection items, not over the sections list, before
     * refreshing the changed section.
     */
    @Override
    public void onSectionChanged(String key, int position) {
        selectedCount = 0;
        for (AdapterItem item : sectionAdapter.getItems().values()) {
            if (item instanceof VideoSection) {
                selectedCount += ((VideoSection) item).getSelectedCount();
            }
        }
        sectionAdapter.updateSectionSelection(key, position);
    }

    public void confirmDelete(VideoItem video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.delete)
                .setMessage(R.string.confirm_delete_videos)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // Glide requires clearDiskCache to run off the main thread, hence the separate
                    // thread.
                    new Thread(() -> Glide.get(requireContext()).clearDiskCache()).start();
                    File file = new File(video.path);
                    if (file.exists()) {
                        // If deleting an existing file fails, the list, database and MediaStore
                        // are left unchanged. A file already missing from disk still has its
                        // records removed and is reported as deleted.
                        if (file.delete()) {
                            videos.remove(video);
                            MediaDatabaseHelper.getInstance(requireActivity()).deleteVideo(video);
                            ThumbnailCache.remove(video.path);
                            StoragePaths.deleteFileFromMediaStore(requireContext(), video.path);
                            Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireContext(), R.string.msg_delete_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        videos.remove(video);
                        MediaDatabaseHelper.getInstance(requireActivity()).deleteVideo(video);
                        StoragePaths.deleteFileFromMediaStore(requireContext(), video.path);
                        ThumbnailCache.remove(video.path);
                        Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                    }
                    for (VideoSection section : sections) {
                        section.reset();
                    }

                    loadVideos();
                    // Uses the list after local removal; the asynchronous reload sets the empty
                    // view again once it finishes.
                    emptyView.setVisibility(videos.size() == 0 ? View.VISIBLE : View.GONE);

                    Fragment currentFrag = requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);

                    if (currentFrag instanceof HomeFragment) {
                        AppLog.log("result: video studio 11111111");
                        ((HomeFragment) currentFrag).reloadDrafts();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Inner task that holds a reference to the fragment and touches its views, which is why the
     * lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVideosTask extends AsyncTask<Void, Void, List<VideoItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<VideoItem> doInBackground(Void... voids) {
            List<VideoItem> list = MediaDatabaseHelper.getInstance(requireContext()).getVideos();
            // Uses VideoItem's natural order; groupByDate relies on this order to merge
            // consecutive videos from the same day.
            Collections.sort(list);
            return list;
        }

        @Override
        protected void onPostExecute(List<VideoItem> list) {
            // Clear and addAll keep the same list instance that rename and delete modify.
            videos.clear();
            videos.addAll(list);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(videos.size() > 0 ? View.GONE : View.VISIBLE);
            groupByDate();
        }
    }

    public interface SelectionListener {
        void onSelectionCountChanged(int count);

        void onReset();

        boolean isSelectionMode();

        void onSelectionStarted();
    }

    public void exitSelectionMode() {
        // Does nothing when nothing is selected; otherwise it clears every section and redraws.
        if (selectedCount == 0) return;

        selectedCount = 0;

        for (VideoSection section : sections) {
            section.reset();
        }

        sectionAdapter.notifyDataSetChanged();
    }

    public void showRenameDialog(VideoItem video) {
        View rootView = View.inflate(requireContext(), R.layout.dialog_edit, null);
        final EditText edName = rootView.findViewById(R.id.edit_text);
        edName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        edName.setText(video.title);
        // The cursor is moved to the end, but selectAll then selects the whole title, so typing
        // replaces it.
        edName.setSelection(video.title.length());
        edName.selectAll();
        // The filter acts only on typed or pasted input; the title set above is not filtered.
        edName.setFilters(new InputFilter[]{nameFilter});

        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.rename)
                .setView(rootView)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    // The name is trimmed before use, so an input of only spaces counts as empty
                    // and is refused.
                    String newName = edName.getText().toString().trim();
                    if (TextUtils.isEmpty(newName)) {
                        Toast.makeText(getActivity(), R.string.name_file_can_not_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        renameVideo(newName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (dialog.getWindow() != null) {
            // Opens the keyboard together with the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
    }

    @Override
    public void onVideoClick(@NonNull String sectionKey, int position, VideoItem video) {
        Intent intent = new Intent(requireActivity(), VideoPlayerActivity.class);
        // SINGLE_TOP reuses an existing player at the top of the stack instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_video_path", video.path);
        intent.putExtra("key_video_title", video.title);
        startActivity(intent);
    }

    @Override
    public void onSectionAttached(@NonNull String sectionKey, @NonNull VideoSection section) {

    }

    /**
     * Recomputes the total from every section and gives it to each section. A full redraw happens
     * only when the total reaches 0 or an item becomes selected; deselecting one of several
     * selected items does not redraw everything.
     */
    @Override
    public void onSelectionChanged(@NonNull String sectionKey, int position, VideoItem video, int selectedInSection, boolean isSelected) {
        selectedCount = 0;
        for (VideoSection section : sections) {
            selectedCount += section.getSelectedCount();
        }
        for (VideoSection otherSection : sections) {
            otherSection.setGlobalSelectedCount(selectedCount);
        }
        if (selectedCount == 0 || isSelected) {
            sectionAdapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onSelectionCountChanged(selectedCount);
        }
    }

    /**
     * The dialog is shown before the fields are set, but its callbacks only run after a later tap,
     * by which point all three are assigned.
     */
    @Override
    public void onVideoLongClick(VideoItem video, String sectionKey, int position) {
        if (listener != null) {
            listener.onSelectionStarted();
        }
        if (actionDialog != null) {
            actionDialog.show();
        }
        selectedKey = sectionKey;
        selectedVideo = video;
        selectedIndex = position;
    }
}
