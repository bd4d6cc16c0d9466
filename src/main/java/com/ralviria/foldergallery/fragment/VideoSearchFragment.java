/*
 * Lets the user narrow a list of videos received through the arguments and pick one. initViews
 * copies the parcelled list into allVideos once, shows all of it, and wires the toolbar and the
 * search box. Every query change or submit calls filter, which rebuilds shownVideos from the
 * untouched allVideos and swaps it into the adapter. onVideoClick indexes shownVideos, so
 * positions match what the adapter currently shows. close is the single exit shared by the back
 * arrow and a pick: it drops focus and the keyboard before popping.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.model.VideoModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;
import java.util.List;

import app.StoragePaths;
import app.core.VideoListAdapter;

/**
 * Searches the videos handed over in "list_video" by title as the user types. A tap sends the
 * video's path as broadcast MusicVideoMakeraction_choose_video (extra "key_model") and closes the
 * screen, so the merge picker moves that video into its selection.
 */
public class VideoSearchFragment extends BaseFragment implements VideoListAdapter.OnVideoItemListener {

    /**
     * Full list from the arguments; it is filled once and never narrowed, so every query starts
     * from all videos.
     */
    private List<VideoModel> allVideos = new ArrayList<>();
    /**
     * List currently in the adapter; each filter replaces it with a new list rather than changing
     * it.
     */
    private List<VideoModel> shownVideos = new ArrayList<>();
    private VideoListAdapter adapter;
    private View noVideoText;
    private SearchView searchView;

    public static VideoSearchFragment newInstance(Bundle data) {
        VideoSearchFragment fragment = new VideoSearchFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_search, container, false);
    }

    @Override
    public void initViews() {
        // newInstance must get a non-null Bundle, because getArguments() is dereferenced here; a
        // missing "list_video" key only leaves the list empty.
        ArrayList<VideoModel> videos = getArguments().getParcelableArrayList("list_video");
        if (videos != null) {
            allVideos.addAll(videos);
        }
        shownVideos.addAll(allVideos);

        // At first the adapter holds the shownVideos list object itself; later filters hand it new
        // lists through setData.
        adapter = new VideoListAdapter(shownVideos, this, getContext(), false);
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        noVideoText = findViewById2(R.id.tv_no_video);
        // With no videos handed over, the empty message shows at once.
        noVideoText.setVisibility(shownVideos.isEmpty() ? View.VISIBLE : View.GONE);

        Toolbar toolbar = (Toolbar) findViewById2(R.id.toolbar);
        // The back arrow goes through close so the keyboard is hidden as well.
        toolbar.setNavigationOnClickListener(v -> close());
        searchView = (SearchView) findViewById2(R.id.search_view);
        // Returning true marks the query as handled, so SearchView runs no default submit action
        // of its own.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return true;
            }
        });
    }

    private void filter(String query) {
        // Filtering always starts from allVideos, not from the previous result. For example,
        // typing "ca" and then deleting back to "c" widens the matches again.
        shownVideos = StoragePaths.filterVideosByName(allVideos, query);
        adapter.setData(shownVideos);
        noVideoText.setVisibility(shownVideos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void close() {
        // Focus is dropped and the keyboard hidden before the pop, so the soft keyboard is not
        // left open once this screen is gone.
        searchView.clearFocus();
        StoragePaths.hideKeyboard(getActivity());
        popBackStackSafely();
    }

    @Override
    public void onVideoClick(int position) {
        // -1 is RecyclerView's NO_POSITION, which is reported when the item is no longer bound, so
        // it is ignored.
        if (position == -1) return;
        // position indexes the filtered list. For example, after a filter leaves three videos,
        // position 2 is the third match, not the third of allVideos. Only the path is sent.
        requireContext().sendBroadcast(new Intent("MusicVideoMakeraction_choose_video")
                .putExtra("key_model", shownVideos.get(position).getPath()));
        close();
    }

    @Override
    public void onItemSelected(int position) {
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
