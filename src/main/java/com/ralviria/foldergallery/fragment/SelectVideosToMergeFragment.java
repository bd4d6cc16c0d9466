/*
 * Shows a two-panel picker in which device videos listed on the left can be moved to a selected
 * panel on the right. Once at least two videos are picked, it opens a merge screen with them. The
 * MultiSelect helper owns both adapters and is the source of truth for the selection;
 * selectedVideos is only a snapshot read from it. The toolbar search item opens a search screen
 * listing the videos not yet selected. A broadcast carrying a path moves matching videos into the
 * selection. The receiver registered while building the views is unregistered in onDestroy.
 */
package com.ralviria.foldergallery.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bsoft.core.BannerAd;
import com.ralviria.foldergallery.model.VideoModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;
import com.yalantis.multiselection.lib.MultiSelect;
import com.yalantis.multiselection.lib.MultiSelectBuilder;

import java.util.ArrayList;
import java.util.List;

import app.core.AppLog;
import core.SelectedVideosAdapter;
import app.StoragePaths;
import core.VideoListAdapter;

public class SelectVideosToMergeFragment extends BaseFragment implements View.OnClickListener {

    private VideoListAdapter videoListAdapter;
    private SelectedVideosAdapter selectedVideosAdapter;
    private Toolbar toolbar;
    private MultiSelect<VideoModel> multiSelectionHelper;
    private View detailsSelectFolderView;
    private TextView noAudioText;
    private ImageView saveButton;
    /**
     * Starts empty and is replaced by the helper's selected list each time the selection is read,
     * so it is current only right after such a read.
     */
    private List<VideoModel> selectedVideos = new ArrayList<>();
    private List<VideoModel> videoList = new ArrayList<>();

    /**
     * The arguments bundle is always empty; the screen loads its own data when its views are
     * built.
     */
    public static SelectVideosToMergeFragment newInstance() {
        Bundle args = new Bundle();
        SelectVideosToMergeFragment fragment = new SelectVideosToMergeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadBannerAd() {
        FrameLayout frameLayout = (FrameLayout) findViewById2(R.id.layout_ad_banner);
        BannerAd.create(requireActivity(), frameLayout).setAdUnitId(getString(R.string.admob_banner_id)).load();

    }

    @Override
    public void initViews() {
        setupContentViews();
        setupToolbar();
        loadBannerAd();
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById2(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Back navigation pops the top entry of the activity's back stack, returning to the screen
        // below.
        toolbar.setNavigationOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        toolbar.setTitle(getString(R.string.select_file));
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_details_gallery_folder);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.item_search) {
                List<VideoModel> videoArrayList = StoragePaths.getVideoList(getContext(),0,true) ;
                // Leave out videos that are already selected
                if (multiSelectionHelper.getSelectedItems().size() > 0){
                    selectedVideos = multiSelectionHelper.getSelectedItems();
                    for (VideoModel videoModel : selectedVideos){
                        // Only the first candidate with an equal path is removed per selected
                        // video. Breaking right after the removal stops the for-each loop from
                        // touching the modified list, which would throw
                        // ConcurrentModificationException. Example: selected A and B with list A,
                        // B, C leaves only C.
                        for (VideoModel candidate : videoArrayList){
                            if (videoModel.getPath().equals(candidate.getPath())){
                                videoArrayList.remove(candidate);
                                break;
                            }
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("data_choose_file", 1);
                // The raw cast requires the returned list to be an ArrayList at runtime.
                bundle.putParcelableArrayList("list_video", (ArrayList) videoArrayList);
                addFragmentSafely(VideoSearchFragment.newInstance(bundle),R.id.main_container,0);
            }
            return true;
        });

    }

    public void updateSelectedVideos() {
        // Reads the current right-panel selection so callers act on what the helper holds now, not
        // on an older snapshot.
        selectedVideos = multiSelectionHelper.getSelectedItems();
        AppLog.logError("xxx 111111111: " + selectedVideos.size());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_save) {
            AppLog.logError("xxx saveeeeeeeeeeeeeeee");
            updateSelectedVideos();
            // Merging needs two or more videos, so zero or one selected only shows a toast and
            // opens nothing.
            if (selectedVideos.size() < 2) {
                AppLog.logError("xxx saveeeeeeeeeeeeeeee 11111");
                Toast.makeText(getContext(), getString(R.string.you_need_to_have), Toast.LENGTH_SHORT).show();
            } else {
                AppLog.logError("xxx saveeeeeeeeeeeeeeee 2222");
                // Sums each video's duration in whatever unit getDuration returns. For example,
                // 10000, 20000 and 5000 give 35000, passed on as "video_duration".
                long videoDuration = 0 ;
                for (VideoModel videoModel: selectedVideos) {
                    videoDuration += videoModel.getDuration();
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list_video", (ArrayList) selectedVideos);
                bundle.putLong("video_duration",videoDuration);
                addFragmentSafely(VideoMergeFragment.newInstance(bundle),R.id.main_container,0);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_details_select_folder, container, false);
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, for example if the views were never built. Catching it lets
            // super.onDestroy still run.
            requireContext().unregisterReceiver(chooseVideoReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void setupContentViews() {
        saveButton = (ImageView) findViewById2(R.id.iv_save);
        saveButton.setOnClickListener(this);

        noAudioText = (TextView) findViewById2(R.id.tv_no_audio);
        detailsSelectFolderView = findViewById2(R.id.viewDetailsSelectFolder);

        // The helper is mounted on the same details view that setupAdapters hides when there are
        // no videos.
        MultiSelectBuilder<VideoModel> helper = new MultiSelectBuilder<>(VideoModel.class)
                .withContext(requireActivity())
                .mountOn((ViewGroup) findViewById2(R.id.viewDetailsSelectFolder))
                .withSidebarWidth(62.0F);
        // Both adapters must be handed to the builder before build(), because the helper is
        // created from them.
        setupAdapters(helper);
        // The adapters' click lambdas read this field when a click happens, not when they are
        // created, so they use the helper built here.
        this.multiSelectionHelper = helper.build();
        IntentFilter restoreFilter = new IntentFilter();
        restoreFilter.addAction("MusicVideoMakeraction_choose_video");
        // Registered with the fragment's context and undone in onDestroy, so broadcasts are
        // handled while the fragment exists.
        requireContext().registerReceiver(chooseVideoReceiver, restoreFilter);
    }

    // Moves the video with the broadcast path from the list to the selection
    private BroadcastReceiver chooseVideoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction() != null && "MusicVideoMakeraction_choose_video".equals(intent.getAction())) {
                    // The "key_model" extra holds a file path. Each list item whose path equals it
                    // moves from the left adapter to the selected one; walking backwards keeps the
                    // indexes still to visit valid after a removal.
                    String pathVideo = intent.getExtras().getString("key_model");
                    for (int i = videoListAdapter.getItems().size() - 1; i >= 0; i--) {
                        if (videoListAdapter.getItems().get(i).getPath().equals(pathVideo)) {
                            VideoModel videoModel = videoListAdapter.getItem(i);
                            videoListAdapter.removeItemAt(i);
                            selectedVideosAdapter.add(videoModel, false);
                        }
                    }
                }
            }
        }
    };

    private void setupAdapters(MultiSelectBuilder<VideoModel> helper) {
        videoList = StoragePaths.getVideoList(getContext(), 2, true);
        // A tap on a left-list row passes its position to the helper, which moves that item to the
        // selected panel; the right adapter's taps deselect in the same way.
        videoListAdapter = new VideoListAdapter(getContext(), position -> multiSelectionHelper.select(position));
        selectedVideosAdapter = new SelectedVideosAdapter(getContext(), position -> multiSelectionHelper.deselect(position));

        videoListAdapter.setItems(videoList);
        helper.withLeftAdapter(videoListAdapter).withRightAdapter(selectedVideosAdapter);

        // An empty video list shows the no-audio text and hides the picker panels; otherwise the
        // reverse.
        noAudioText.setVisibility(videoList.size() == 0 ? View.VISIBLE : View.GONE);
        detailsSelectFolderView.setVisibility(videoList.size() == 0 ? View.GONE : View.VISIBLE);
    }

}
