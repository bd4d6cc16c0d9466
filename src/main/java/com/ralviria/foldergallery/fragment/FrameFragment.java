/*
 * Shows frame choices in a single horizontal row inside PreviewActivity. The FrameAdapter receives
 * the host activity, which onAttach stores before initViews builds the list.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.activity.PreviewActivity;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import app.core.FrameAdapter;

public class FrameFragment extends BaseFragment {

    private PreviewActivity activity;
    private FrameAdapter adapter;
    private RecyclerView recyclerView;


    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById2(R.id.rvFrame);

        adapter = new FrameAdapter(activity, 0);
        // A grid with span count 1 and horizontal orientation lays every item out in one scrolling
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PreviewActivity, or this cast throws ClassCastException when the
        // fragment attaches.
        activity = (PreviewActivity) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frame, container, false);
    }
}
