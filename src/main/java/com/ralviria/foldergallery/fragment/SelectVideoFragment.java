/*
 * Lets the user pick a video, either from a list of the device's videos or through the system file
 * chooser, and opens TrimVideoFragment with its path, name and duration. initViews creates the two
 * lists and the adapter, sets up the toolbar and banner, and then starts LoadVideosTask, which
 * reads the videos off the main thread. allVideos holds the full set; submitting a search query
 * replaces filteredVideos with the name matches, and clicks index into that filtered list. Before
 * any trim screen opens, clearSavedState resets the stored trim preferences.
 */
package com.ralviria.foldergallery.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.BannerAd;
import com.ralviria.foldergallery.model.AbsModel;
import com.ralviria.foldergallery.model.VideoModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppLog;
import app.StoragePaths;
import app.core.MediaUtils;
import app.core.SettingsHelper;
import app.core.VideoListAdapter;

public class SelectVideoFragment extends BaseFragment
        implements VideoListAdapter.OnVideoItemListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noVideoText;
    private Toolbar toolbar;
    private SearchView searchView;
    private VideoListAdapter adapter;

    private List<VideoModel> allVideos;
    /**
     * The list the adapter shows, and the one onVideoClick indexes into. LoadVideosTask refills it
     * in place on the main thread, while filterVideos replaces the reference.
     */
    private List<VideoModel> filteredVideos;

    public static SelectVideoFragment newInstance() {
        Bundle args = new Bundle();
        SelectVideoFragment fragment = new SelectVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // Both lists must exist before the adapter is built and before the task starts, because
        // onPostExecute clears and refills them.
        allVideos = new ArrayList<>();
        filteredVideos = new ArrayList<>();

        adapter = new VideoListAdapter(filteredVideos, this, getContext(), false);
        toolbar = (Toolbar) findViewById2(R.id.toolbar);
        progressBar = (ProgressBar) findViewById2(R.id.progressbar);
        noVideoText = (TextView) findViewById2(R.id.tv_no_video);
        recyclerView = (RecyclerView) findViewById2(R.id.recycle_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        setupToolbar();
        loadAdBanner();
        // Runs on the shared thread pool instead of AsyncTask's serial executor, so it does not
        // wait behind other serial tasks.
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void pickVideoFile() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back to onActivityResult, which acts only on this same request code,
        // 357, together with RESULT_OK.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), 357);
    }

    /**
     * Resets four stored trim values to false, 0, 0 and null; onVideoClick and the file-chooser
     * path both call this before opening TrimVideoFragment.
     */
    public void clearSavedState() {
        SettingsHelper.putBoolean(requireContext(),
                "key_save_state_trim_video", false);
        SettingsHelper.putInt(requireContext(),
                "key_video_duration", 0);
        SettingsHelper.putInt(requireContext(),
                "key_range_time", 0);
        SettingsHelper.putString(requireContext(),
                "key_path_save", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes skip this whole block.
        if (requestCode == 357 && resultCode == Activity.RESULT_OK) {
            // An OK result with no data URI is rejected with a toast.
            if (data == null || data.getData() == null) {
                Toast.makeText(getContext(),
                        getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                return;
            }

            // Get the path

            String path = null;
            try {
                String pathActive = data.getData().getPath();
                // First tries resolvePath on the raw URI path; an empty result falls back to
                // getPathFromUri on the whole URI. Any exception leaves path null, which the check
                // below rejects.
                if (!StoragePaths.resolvePath(pathActive).equals("")) {
                    path = StoragePaths.resolvePath(pathActive);
                } else {
                    path = StoragePaths.getPathFromUri(getContext(), data.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Check path is valid or not
                if (path == null) {
                    Toast.makeText(requireContext(),
                            getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A model with an empty path means no stored video matched, so the file is
                // described here and checked for duration and extension. A matched model is used
                // as it is and skips those checks.
                AbsModel model = StoragePaths.findVideoByPath(requireContext(), path);

                // If found, do nothing
                if (!model.getPath().equals("")) {
                    // Do nothing
                }
                // If not found, set path
                else {
                    // Set information
                    model.setPath(path);
                    // The name is the last path segment: "/storage/Movies/clip.mp4" gives
                    // "clip.mp4".
                    model.setName(path.split("/")[path.split("/").length - 1]);
                    Uri uri = Uri.parse(path);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String time;
                    try {
                        // The retriever is released in finally, so it is freed even when
                        // setDataSource throws; that exception reaches the outer catch, which
                        // shows the cut-failure message.
                        retriever.setDataSource(requireContext(), uri);
                        time = retriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } finally {
                        retriever.release();
                    }
                    model.setDuration(Long.parseLong(time));
                    // Check file is valid or not
                    try {
                        long timeInMillisecond = Long.parseLong(time);
                        // A zero or negative duration is rejected with a toast.
                        if (timeInMillisecond <= 0) {
                            Toast.makeText(requireContext(),
                                    getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        model.setDuration(timeInMillisecond);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(),
                                getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String extension = MediaUtils.getFileExtension(path);
                    // Only these four extensions are accepted, compared with the leading dot that
                    // getFileExtension returns; equals is case-sensitive, so the extension must
                    // match exactly.
                    if (!extension.equals(".mp4")
                            && !extension.equals(".mkv")
                            && !extension.equals(".mov")
                            && !extension.equals(".avi")) {
                        Toast.makeText(requireContext(),
                                getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Clear save state
                clearSavedState();

                // Call trim video
                addFragmentSafely(TrimVideoFragment.newInstance(
                        model.getPath(), model.getName(), model.getDuration()),
                        R.id.main_container, 0);
            }
            catch (Exception e) {
                Toast.makeText(getContext(),
                        getString(R.string.can_not_cut_this_file), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        AppLog.logError("xxx result 111111111");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_video, container, false);
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onVideoClick(int position) {
        // -1 means there is no valid position and is ignored.
        if (position == -1) return;

        if (searchView != null) searchView.clearFocus();

        // Clear save state
        clearSavedState();

        // Get video model
        AbsModel model = filteredVideos.get(position);

        // The position comes from the adapter and indexes filteredVideos, which matches what the
        // adapter shows as long as every replacement list is also passed to setData, as
        // filterVideos does.
        addFragmentSafely(TrimVideoFragment
                        .newInstance(model.getPath(), model.getName(), model.getDuration()),
                R.id.main_container, 0);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Reads the videos off the main thread, then fills both lists and updates the progress bar,
     * adapter and empty text on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        private List<VideoModel> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread and writes only the task's own field; the shared lists are
            // changed in onPostExecute on the main thread.
            loaded = StoragePaths.getVideoList(getContext(), 3, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // allVideos is cleared first so a repeated load replaces the list rather than adding
            // to it; filteredVideos is then reset to the full set, which drops any filter applied
            // in the meantime.
            allVideos.clear();
            allVideos.addAll(loaded);

            filteredVideos.clear();
            filteredVideos.addAll(allVideos);
            // Hide loading icon
            progressBar.setVisibility(View.GONE);
            // Update list
            adapter.refresh();
            // Show empty text if necessary
            noVideoText.setVisibility(filteredVideos.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void setupToolbar() {
        // Does nothing when the layout has no toolbar, which leaves searchView null; that is why
        // later uses check it for null.
        if (toolbar == null) return;

        // Set name for toolbar
        toolbar.setTitle(getString(R.string.pick_a_video));

        // Clear old menu
        toolbar.getMenu().clear();
        // Inflate menu
        toolbar.inflateMenu(R.menu.menu_pick_file);

        // The menu was cleared before inflating, so a repeated setup leaves one copy of each item
        // to look up here.
        MenuItem pickFileItem = toolbar.getMenu().findItem(R.id.item_pick_file);
        pickFileItem.setOnMenuItemClickListener(menuItem -> {
            pickVideoFile();
            return false;
        });

        // Handle click button back
        toolbar.setNavigationOnClickListener(v -> {
            if (searchView != null) {
                searchView.clearFocus();
            }
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        // Search
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.item_search);
        searchView = (SearchView) searchItem.getActionView();
        ImageView searchButton = searchView.findViewById(com.karumi.dexter.R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search);
        // Integer.MAX_VALUE removes the width limit so the expanded search field can fill the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterVideos(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never filters; only a submitted query calls filterVideos, and
                // returning false leaves text changes to the SearchView's default handling.
                return false;
            }
        });
    }

    private void filterVideos(String s) {
        try {
            // Replaces the reference instead of editing in place, so allVideos stays whole for the
            // next query; if filtering throws, the previous list and adapter data stay as they
            // were.
            filteredVideos = StoragePaths.filterVideosByName(allVideos, s);
            adapter.setData(filteredVideos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdBanner() {
        FrameLayout adContainerView = (FrameLayout) findViewById2(R.id.layout_ad_banner);
        // The banner is loaded into layout_ad_banner with the ad unit ID taken from string
        // resources.
        BannerAd.create(requireActivity(), adContainerView)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();
    }
}
