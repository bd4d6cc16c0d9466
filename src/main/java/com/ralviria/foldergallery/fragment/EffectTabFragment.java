/*
 * Shows a horizontal list of effects and an alpha slider inside PreviewActivity, which onAttach
 * takes as both the adapter's host and the AlphaListener. initViews sets the slider from
 * ResourceConfig's stored alpha and shows or hides the alpha row from its stored overlay index.
 * After that, slider drags are sent to the activity, and effect choices show or hide the row
 * through onEffectSelected. Index 0 hides the row and any other non-negative index shows it.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.activity.PreviewActivity;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import core.EffectAdapter;
import app.core.AppLog;
import app.core.ResourceConfig;

public class EffectTabFragment extends BaseFragment implements EffectAdapter.OnEffectSelectedListener {
    public interface AlphaListener {
        void onAlphaChanged(int alphaValue);
    }

    private EffectAdapter effectAdapter;
    private RecyclerView effectRecycler;
    private SeekBar alphaSeekBar;
    private PreviewActivity previewActivity;
    private View alphaView;
    private AlphaListener alphaListener;
    private static final int MAX_ALPHA = 255;

    public static EffectTabFragment newInstance() {
        Bundle args = new Bundle();
        EffectTabFragment fragment = new EffectTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        alphaView = findViewById2(R.id.view_alpha);

        // Uses the activity stored by onAttach, so this must run after the fragment is attached.
        effectAdapter = new EffectAdapter(this.previewActivity, this);
        effectRecycler = (RecyclerView) findViewById2(R.id.rv_effect);
        effectRecycler.setLayoutManager(new LinearLayoutManager(this.requireContext(), LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setHasFixedSize(true);
        effectRecycler.setAdapter(this.effectAdapter);

        alphaSeekBar = (SeekBar) findViewById2(R.id.seekBar);
        // The range 0 to 255 matches the stored alpha, which goes straight into progress without
        // scaling; a secondary progress of 255 fills the whole track behind the thumb.
        alphaSeekBar.setMax(MAX_ALPHA);
        AppLog.log("xxx alpha effect set : " + ResourceConfig.getInstance().getAlpha());
        alphaSeekBar.setProgress(ResourceConfig.getInstance().getAlpha());
        alphaSeekBar.setSecondaryProgress(MAX_ALPHA);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so progress set from code never reaches the
                // activity.
                if (fromUser) {
                    alphaListener.onAlphaChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Follows the same rule as onEffectSelected: overlay index 0 hides the row, and INVISIBLE
        // rather than GONE keeps its layout space.
        alphaView.setVisibility(
                (ResourceConfig.getInstance().getOverlayIndex() == 0) ?
                        View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both casts require the host to be a PreviewActivity; any other host throws
        // ClassCastException here.
        this.previewActivity = (PreviewActivity) context;
        alphaListener = (PreviewActivity) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_effect_tab, container, false);
    }

    @Override
    public void onEffectSelected(int index) {
        // -1 is ignored and leaves the row as it was.
        if (index == -1) return;

        if (index == 0) {
            if (alphaView.getVisibility() != View.INVISIBLE) {
                alphaView.setVisibility(View.INVISIBLE);
            }
        } else {
            alphaView.setVisibility(View.VISIBLE);
        }
    }
}
