package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.FragmentManager;

import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;
import java.util.List;

import app.core.StickerCache;
import core.StickerAdapter;

/**
 * Sticker panel of both photo editors: a strip at the bottom of its container with the sticker
 * sets, each shown by its first sticker, leaving the photo above it free to touch. A tap on a set
 * opens its whole grid (StickerSetFragment) in the given container; a sticker picked there goes to
 * the listener. The close button pops this panel.
 */
public class StickerFragment extends BaseFragment implements StickerAdapter.OnStickerClickListener, View.OnClickListener {
    private ArrayList<String> setPreviews = new ArrayList<>();
    private StickerAdapter.OnStickerClickListener listener;
    private int containerId;

    public static StickerFragment newInstance(Bundle data, ArrayList<String> setPreviews,
                                              StickerAdapter.OnStickerClickListener listener, int containerId) {
        StickerFragment fragment = new StickerFragment();
        fragment.setPreviews = setPreviews;
        fragment.listener = listener;
        fragment.containerId = containerId;
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sets and the listener can't be saved: recreated by the system, the panel closes with
        // a set's grid opened over it.
        if (savedInstanceState != null && listener == null) {
            requireActivity().getSupportFragmentManager().popBackStack(StickerFragment.class.getSimpleName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void initViews() {
        GridView gridView = (GridView) findViewById2(R.id.sticker_gridview);
        gridView.setAdapter(new StickerAdapter(getActivity(), setPreviews).setListener(this));
        findViewById2(R.id.btn_icon_exit).setOnClickListener(this);
    }

    /**
     * Opens the set whose list holds the tapped preview.
     */
    @Override
    public void addStickerFromAsset(String previewPath) {
        for (List<String> set : StickerCache.stickers.values()) {
            if (set.contains(previewPath)) {
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .add(containerId, StickerSetFragment.newInstance(null, new ArrayList<>(set), listener))
                        .addToBackStack(StickerSetFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        requireActivity().getSupportFragmentManager().popBackStack();
    }
}
