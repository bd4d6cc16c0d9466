/*
 * Lets the user lay a texture or noise overlay over a bitmap passed in at creation, preview it in
 * a GPUImageView, and hand the filtered result back through OverlayResultListener. onViewCreated
 * runs in a fixed order: bindViews finds the views and sets up the slider, showSourceImage puts
 * the source into the GPU view, the banner ad loads, and applyOverlayFromArguments builds the
 * overlay list and applies item 0. Picking an item or moving the slider rebuilds or adjusts the
 * preview filter. Save runs the chosen filter again on the source bitmap, and deliverResult passes
 * the result on and closes the screen.
 */
package com.ralviria.foldergallery.fragment;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.filter.gpu.FilterItem;
import com.bstech.filter.gpu.FilterSource;
import com.bstech.filter.gpu.GPUImageView;
import com.bstech.filter.gpu.GpuFilterFactory;
import com.bstech.filter.gpu.OverlayItem;
import com.bstech.filter.gpu.OverlayProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;

import app.core.Filter;
import app.core.FilterCallback;
import app.core.FlareTracker;
import core.OverlayAdapter;

public class OverlayFragment extends BaseFragment implements
        OverlayAdapter.OnFilterSelectedListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    public interface OverlayResultListener {
        void onOverlayResult(Bitmap resultBitmap);
    }

    public static final int DEFAULT_POSITION = 0;

    private RecyclerView overlayRecycler;
    private GPUImageView gpuImageView;
    private OverlayItem currentFilterItem;
    private AdView adView;
    private String overlayType;
    private AppCompatSeekBar intensitySeekBar;
    /**
     * A fraction from 0 to 1 that starts at 0.4 to match the slider's initial progress of 40 out
     * of 100; Save and overlay switching both read it.
     */
    private float intensity = 0.4f;
    private Bitmap sourceBitmap, overlayBitmap;
    private OverlayResultListener resultListener;
    private ArrayList<FilterItem> overlayFilters;
    private RelativeLayout overlayContainer;
    private OverlayProvider overlayProvider;
    private OverlayAdapter overlayAdapter;

    private void setupAdView() {
        adView = getView().findViewById(R.id.overlay_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void applyOverlayFromArguments() {
        // Precondition: the "overlay" argument must be TEXTURE or NOISE and the provider must give
        // at least one item, because overlayFilters is read at index 0 right after.
        overlayType = this.getArguments().getString("overlay", null);
        if ("TEXTURE".equals(overlayType)) {
            overlayProvider = new OverlayProvider(getActivity(), OverlayProvider.TYPE_TEXTURE);
            setupOverlayList(overlayProvider);
        } else if ("NOISE".equals(overlayType)) {
            overlayProvider = new OverlayProvider(getActivity(), OverlayProvider.TYPE_NOISE);
            setupOverlayList(overlayProvider);
        }
        currentFilterItem = (OverlayItem) overlayFilters.get(0);
        overlayBitmap = currentFilterItem.getBitmap();
        gpuImageView.setFilter(GpuFilterFactory.create(getActivity(), currentFilterItem.getFilterType(), overlayBitmap));
        // The fixed 0.4 equals the intensity field's starting value and the slider's initial 40,
        // so the preview and the slider agree before any drag.
        gpuImageView.getFilter().setIntensity(0.4f);
        gpuImageView.requestRender();
    }

    private void showSourceImage() {
        gpuImageView.setImage(sourceBitmap);
    }

    private void setupOverlayList(FilterSource filterSourceProvider) {
        int count = filterSourceProvider.getCount();
        this.overlayFilters = new ArrayList();
        for (int i = 0; i < count; i++) {
            // Items are read from the overlayProvider field; both callers pass that same
            // object as the parameter.
            this.overlayFilters.add(this.overlayProvider.getItem(i));
        }
        LinearLayoutManager overlayManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.overlayRecycler.setLayoutManager(overlayManager);
        this.overlayAdapter = new OverlayAdapter(getContext(), this.overlayFilters, 0).setOnFilterSelectedListener(this);
        this.overlayRecycler.setAdapter(this.overlayAdapter);
    }

    /**
     * Listener and bitmap are held only in fields, not in the arguments bundle, so a fragment
     * recreated by the system has neither and closes in onCreate.
     */
    public static OverlayFragment newInstance(Bundle bundle, OverlayResultListener listener, Bitmap bitmap) {
        OverlayFragment fragment = new OverlayFragment();
        fragment.resultListener = listener;
        fragment.sourceBitmap = bitmap;
        fragment.setArguments(bundle);

        return fragment;
    }

    private void bindViews() {
        this.overlayRecycler = (RecyclerView) getView().findViewById(R.id.overlay_recycler);
        intensitySeekBar = (AppCompatSeekBar) getView().findViewById(R.id.overlay_seekbar);
        gpuImageView = (GPUImageView) getView().findViewById(R.id.img_overlay_gpu);
        overlayContainer = (RelativeLayout) getView().findViewById(R.id.container_overlay);
        getView().findViewById(R.id.btn_overlay_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_overlay_save).setOnClickListener(this);

        intensitySeekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        intensitySeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        // The slider works in percent: progress 40 out of 100 equals the 0.4 default, and
        // onProgressChanged divides by 100.
        intensitySeekBar.setMax(100);
        intensitySeekBar.setProgress(40);
        // The listener is attached after setProgress, so the initial value triggers no callback.
        intensitySeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FlareTracker.trackScreen();
        FlareTracker.trackView();
        this.bindViews();

        // This needs gpuImageView from bindViews, and applyOverlayFromArguments below needs both
        // the GPU view and the recycler, so this order must be kept.
        this.showSourceImage();

        this.setupAdView();

        this.applyOverlayFromArguments();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onFilterSelected(int adapterPositionBeforeChange, int adapterPositionAfterChange) {
        // The position indexes overlayFilters, the same list handed to the adapter; the current
        // intensity is applied again so switching overlays keeps the slider's strength.
        currentFilterItem = (OverlayItem) overlayFilters.get(adapterPositionAfterChange);
        overlayBitmap = currentFilterItem.getBitmap();
        gpuImageView.setFilter(GpuFilterFactory.create(getActivity(), currentFilterItem.getFilterType(), overlayBitmap));
        gpuImageView.getFilter().setIntensity(intensity);
        gpuImageView.requestRender();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btn_overlay_exit) {
            if (id == R.id.btn_overlay_save) {
                // Save builds a new filter from the current item, overlay bitmap and intensity
                // rather than reusing the preview's filter, and runs it on the full source bitmap;
                // the result arrives in the callback.
                Filter filter = GpuFilterFactory.create(getActivity(), currentFilterItem.getFilterType(), overlayBitmap);
                filter.setIntensity(intensity);
                GpuFilterFactory.apply(sourceBitmap, filter, new FilterCallback() {
                    @Override
                    public void onFiltered(Bitmap result) {
                        deliverResult(result);
                    }
                });
            }
        } else {
            // Exit only pops the back stack and sends nothing to the listener.
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    protected void deliverResult(Bitmap result) {
        // A result that is the source itself, null or recycled is dropped and the screen stays
        // open; it also stays open when no listener is set.
        if (result != this.sourceBitmap && result != null && !result.isRecycled()) {
            if (this.resultListener != null) {
                this.resultListener.onOverlayResult(result);
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap and listener can't be saved: recreated by the system, the screen closes.
        if (savedInstanceState != null && resultListener == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Before any filter is set, a drag is ignored and the intensity field is left unchanged.
        // Example: progress 75 gives 0.75f.
        if (gpuImageView.getFilter() != null) {
            this.intensity = progress / 100.0f;
            gpuImageView.getFilter().setIntensity(intensity);
            gpuImageView.requestRender();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
