/*
 * Builds the edit-video entry screen. onCreateView inflates its layout, and initViews wires the
 * two buttons of that layout. Each button hands a freshly built picker to addFragmentSafely,
 * together with R.id.main_container and the flag 1. The screen holds no state of its own.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * The edit-video entry: trim one video (SelectVideoFragment) or merge several
 * (SelectVideosToMergeFragment), each opened on top in main_container.
 */
public class VideoEditorFragment extends BaseFragment {

    /**
     * An empty Bundle is attached so the fragment always carries arguments, even though this class
     * reads none.
     */
    public static VideoEditorFragment newInstance() {
        VideoEditorFragment fragment = new VideoEditorFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void initViews() {
        // Every tap builds a new picker instance rather than reusing one.
        findViewById(R.id.btn_trim_video).setOnClickListener(v ->
                addFragmentSafely(SelectVideoFragment.newInstance(), R.id.main_container, 1));
        findViewById(R.id.btn_merge_videos).setOnClickListener(v ->
                addFragmentSafely(SelectVideosToMergeFragment.newInstance(), R.id.main_container, 1));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_video_editor, container, false);
    }
}
