/*
 * Shows a grid of sticker strings and passes taps to a listener given at creation, while an exit
 * button pops the back stack. newInstance stores the list and listener in fields, and
 * onViewCreated looks up the views and then builds the adapter, in that order because setupAdapter
 * needs gridView.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;

import core.StickerAdapter;

public class StickerSetFragment extends BaseFragment implements View.OnClickListener {
    private GridView gridView;
    private ArrayList<String> stickers = new ArrayList<>();
    private StickerAdapter.OnStickerClickListener listener = null;

    /**
     * getView() is null before onCreateView returns, so this can only run from onViewCreated or
     * later.
     */
    private void bindViews() {
        gridView = (GridView) getView().findViewById(R.id.sticker_gridview);
        getView().findViewById(R.id.btn_icon_exit).setOnClickListener(this);
    }

    private void setupAdapter() {
        StickerAdapter adapter = new StickerAdapter(getActivity(), stickers).setListener(listener);
        gridView.setAdapter(adapter);
    }

    /**
     * Only data goes into the arguments bundle; stickers and listener live in fields, so a
     * fragment recreated by the system from its bundle starts with an empty list and a null
     * listener.
     */
    public static StickerSetFragment newInstance(Bundle data, ArrayList<String> stickers, StickerAdapter.OnStickerClickListener listener) {
        StickerSetFragment stickerFragment = new StickerSetFragment();
        stickerFragment.listener = listener;
        stickerFragment.stickers = stickers;
        stickerFragment.setArguments(data);
        return stickerFragment;
    }

    @Override
    public void onClick(View v) {
        // The only view wired to this listener is the exit button, so any click here pops the top
        // back stack entry.
        getFragmentManager().popBackStack();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupAdapter();
    }
}
