/*
 * Lets the user tune an image with seven adjustments driven by one seek bar, previewed live on a
 * GPU image view. Tapping an icon sets selectedAdjust, highlights that icon and moves the seek bar
 * to the position saved for that adjustment. Each progress change is routed by selectedAdjust to
 * an apply method, which converts the position through FilterValues, updates or appends the
 * matching filter in the shared FilterGroup and asks the view to redraw. Positions are stored only
 * when a drag ends. Save renders the source bitmap through the view's current filter and hands the
 * result to the listener from newInstance, then pops the back stack.
 */
package com.ralviria.foldergallery.fragment;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import app.core.AppLog;
import app.core.BrightnessFilter;
import app.core.ContrastFilter;
import app.core.ExposureFilter;
import app.core.FadeFilter;
import app.core.Filter;
import app.core.FilterCallback;
import app.core.FilterGroup;
import app.core.HueFilter;
import app.core.SaturationFilter;
import app.core.VignetteFilter;
import app.core.WarmthFilter;

import com.bstech.filter.FilterValues;
import com.bstech.filter.gpu.FilterRenderer;
import com.bstech.filter.gpu.GPUImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own click listener for the seven icons and the exit and save buttons, and
 * its own seek bar listener, so all input funnels through onClick, onProgressChanged and
 * onStopTrackingTouch.
 */
public class AdjustFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Icon N stands for adjustment N; updateIconStates gives the selected one its pressed drawable
     * and every other one its normal drawable.
     */
    private ImageView adjustIcon1, adjustIcon2, adjustIcon3, adjustIcon4, adjustIcon5, adjustIcon6, adjustIcon7;
    private AppCompatSeekBar seekBar;
    private int pendingValue;
    private float currentValue;
    private AdView adView;
    private GPUImageView gpuImageView;
    private LinearLayout bottomBar;
    private RelativeLayout contentLayout;
    private Bitmap displayedBitmap;
    /**
     * The group the preview view renders; the apply methods append new filters to it, so it grows
     * by at most one filter per filter type they handle.
     */
    private FilterGroup filterGroup;
    /**
     * Image given to newInstance; it is both the first preview and the input rendered on save, so
     * the saved result is always built from this bitmap and the group's current settings.
     */
    private Bitmap sourceBitmap;
    /**
     * Receives the rendered bitmap on save; when null, save renders but neither reports nor closes
     * the screen.
     */
    private AdjustResultListener resultListener;
    private RelativeLayout containerLayout;
    private Bitmap cachedBitmap;
    /**
     * Selected adjustment, 1 - 7; 0 means none was picked yet and acts like 1.
     */
    private int selectedAdjust = 0;

    /**
     * Saved seek positions per adjustment on a 0 - 100 bar (0 - 50 for adjustment 5). Adjustments
     * 1 - 4 start at 50, the middle of the bar, and 5 - 7 start at 0; they change only in
     * onStopTrackingTouch.
     */
    private int progress1 = 50;
    private int progress2 = 50;
    private int progress3 = 50;
    private int progress4 = 50;
    private int progress5 = 0;
    private int progress6 = 0;
    private int progress7 = 0;
    private boolean userTouched = false;
    private int savedCounter = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // bindViews must run before the other two steps: showSourceImage needs gpuImageView, which
        // bindViews looks up.
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        showSourceImage();
        loadAd();
    }

    /**
     * The listener and bitmap are kept in fields; a null bitmap is only logged, and the fragment
     * is still returned. A fragment recreated by the system without them closes in onCreate.
     */
    public static AdjustFragment newInstance(AdjustResultListener listener, Bitmap sourceBitmap) {
        AdjustFragment fragment=new AdjustFragment();
        fragment.resultListener=listener;
        fragment.sourceBitmap=sourceBitmap;
        if (sourceBitmap==null){
            AppLog.logDebug("xxxx", "null");
        }
        return fragment;
    }

    public AdjustFragment() {
    }

    private void bindViews() {
        adjustIcon1=getView().findViewById(R.id.img_adjust_1);
        adjustIcon2=getView().findViewById(R.id.img_adjust_2);
        adjustIcon3=getView().findViewById(R.id.img_adjust_3);
        adjustIcon4=getView().findViewById(R.id.img_adjust_4);
        adjustIcon5=getView().findViewById(R.id.img_adjust_5);
        adjustIcon6=getView().findViewById(R.id.img_adjust_6);
        adjustIcon7=getView().findViewById(R.id.img_adjust_7);

        getView().findViewById(R.id.btn_adjust_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_adjust_save).setOnClickListener(this);

        adjustIcon1.setOnClickListener(this);
        adjustIcon2.setOnClickListener(this);
        adjustIcon3.setOnClickListener(this);
        adjustIcon4.setOnClickListener(this);
        adjustIcon5.setOnClickListener(this);
        adjustIcon6.setOnClickListener(this);
        adjustIcon7.setOnClickListener(this);

        adjustIcon1.setImageResource(R.drawable.ic_adjust_1_press);
        gpuImageView=getView().findViewById(R.id.img_adjust_gpu);

        bottomBar=getView().findViewById(R.id.adjust_bottombar);
        contentLayout=getView().findViewById(R.id.conten_main_adjust);
        containerLayout=getView().findViewById(R.id.container_adjust);

        // The group starts with a brightness filter at 0.0, so applyBrightness always finds and
        // updates it instead of appending one.
        List<Filter> filters=new LinkedList<>();
        filters.add(new BrightnessFilter(0.0F));
        filterGroup=new FilterGroup(filters);
        gpuImageView.setFilter(filterGroup);

        // Setup matches the default state: range 0 - 100 at 50 equals progress1, icon 1 is shown
        // pressed above, and selectedAdjust 0 is handled like 1.
        seekBar=(AppCompatSeekBar) getView().findViewById(R.id.adjust_seekbar);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        seekBar.setMax(100);
        // The position is set before the listener is attached at the next step, so this initial
        // value does not reach onProgressChanged and no filter is changed at startup.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initViews() {

    }

    private void loadAd() {
        adView=(AdView) getView().findViewById(R.id.adView_adjust);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void showSourceImage() {
        gpuImageView.setImage(sourceBitmap);
        displayedBitmap=sourceBitmap;
    }

    @Override
    public void onClick(View v) {
        // Set for every click, including exit and save, not only for adjustment icons.
        userTouched=true;

        switch(v.getId()) {
            case R.id.btn_adjust_exit:
                // Leaving by exit discards the preview: the listener is not called, so the
                // caller's image is unchanged.
                requireActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_adjust_save:
                // Runs once the render finishes; closing happens only after the listener has the
                // bitmap, so the result is delivered before the screen goes away.
                FilterCallback listener=new FilterCallback() {
                    @Override
                    public void onFiltered(Bitmap imageData) {
                        if (resultListener!=null){
                            resultListener.onAdjusted(imageData);
                            requireActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                };
                // The view's filter is the shared group, so the saved image gets every adjustment
                // touched so far, each at its latest value, not just the selected one.
                renderFilteredBitmap(sourceBitmap, gpuImageView.getFilter(), listener);
                break;
            case R.id.img_adjust_1:
                // selectedAdjust is set before configureSeekBar because moving the seek bar
                // reaches onProgressChanged, and that call must already apply to the new
                // adjustment. Example: switching from 2 at 70 to 3 with progress3 50 calls
                // applySaturation(50), not applyWarmth.
                selectedAdjust=1;
                updateIconStates(1);
                configureSeekBar(100, 0, progress1);
                break;
            case R.id.img_adjust_2:
                selectedAdjust=2;
                updateIconStates(2);
                configureSeekBar(100, 0, progress2);
                break;
            case R.id.img_adjust_3:
                selectedAdjust=3;
                updateIconStates(3);
                configureSeekBar(100, 0, progress3);
                break;
            case R.id.img_adjust_4:
                selectedAdjust=4;
                updateIconStates(4);
                configureSeekBar(100, 0, progress4);
                break;
            case R.id.img_adjust_5:
                selectedAdjust=5;
                updateIconStates(5);
                // Vignette is the one adjustment with a range of 0 - 50; a position above 50 from
                // the previous adjustment is brought down to the new maximum before progress5 is
                // restored.
                configureSeekBar(50, 25, progress5);
                break;
            case R.id.img_adjust_6:
                selectedAdjust=6;
                updateIconStates(6);
                configureSeekBar(100, 0, progress6);
                break;
            case R.id.img_adjust_7:
                selectedAdjust=7;
                updateIconStates(7);
                configureSeekBar(100, 0, progress7);
                break;
        }
    }

    private void updateIconStates(int selected) {
        switch(selected) {
            case 1:
                adjustIcon1.setImageResource(R.drawable.ic_adjust_1_press);
                adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
                adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
                adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
                adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
                adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
                adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 2:
                adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
                adjustIcon2.setImageResource(R.drawable.ic_adjust_2_press);
                adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
                adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
                adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
                adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
                adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 3:
                adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
                adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
                adjustIcon3.setImageResource(R.drawable.ic_adjust_3_press);
                adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
                adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
                adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
                adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 4:
                adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
                adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
                adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
                adjustIcon4.setImageResource(R.drawable.ic_adjust_4_press);
                adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
                adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
                adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 5:
                adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
                adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
                adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
                adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
                adjustIcon5.setImageResource(R.drawable.ic_adjust_5_press);
                adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
                adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 6:
                adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
                adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
                adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
                adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
                adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
                adjustIcon6.setImageResource(R.drawable.ic_adjust_6_press);
                adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
                break;
            case 7:
                adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
                adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
                adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
                adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
                adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
                adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
                adjustIcon7.setImageResource(R.drawable.ic_adjust_7_press);
                break;
        }
    }

    /**
     * Sets the range first, then restores the saved position; a restored position different from
     * the current one arrives in onProgressChanged and reapplies that filter with its stored
     * value.
     */
    private void configureSeekBar(int max, int progress, int currentProgress) {
        seekBar.setMax(max);
        seekBar.setProgress(currentProgress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so positions set from code (restoring a saved value, clamping to a
        // new maximum) update filters exactly like drags.
        switch(selectedAdjust) {
            case 1:
                applyBrightness(progress);
                break;
            // 0 is the state before any icon is tapped; it drives brightness because icon 1 is
            // shown selected at startup.
            case 0:
                applyBrightness(progress);
                break;
            case 2:
                applyWarmth(progress);
                break;
            case 3:
                applySaturation(progress);
                break;
            case 4:
                applyContrast(progress);
                break;
            case 5:
                applyVignette(progress);
                break;
            case 6:
                applyHue(progress);
                break;
            case 7:
                applyFade(progress);
                break;
        }
    }

    /**
     * Same scheme as the other apply methods: convert the position, set it on every HueFilter
     * already in the group, and append one only if none exists, so repeated drags reuse a single
     * instance.
     */
    private void applyHue(int progress) {
        float value=FilterValues.toHue(progress);
        Boolean flag=false;
        for(Filter filter : ((FilterGroup) gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof HueFilter) {
                ((HueFilter) filter).setHue(value);
                flag=true;
            }
        }
        if (!flag) {
            // Appended filters run after those already present, so the order in the group follows
            // the order in which adjustments were first used.
            filterGroup.addFilter(new HueFilter(value, 1));
            // The group is set on the view again after growing, then redrawn below.
            gpuImageView.setFilter(filterGroup);
        }
        // Redraws for both branches; without it the preview would not show the changed value.
        gpuImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves the final position of a drag for the selected adjustment so tapping its icon later
        // restores it; positions set from code are not saved here. Case 0 writes progress1 to
        // match the brightness handling in onProgressChanged.
        switch(selectedAdjust) {
            case 1:
                progress1=seekBar.getProgress();
                break;
            case 2:
                progress2=seekBar.getProgress();
                break;
            case 3:
                progress3=seekBar.getProgress();
                break;
            case 4:
                progress4=seekBar.getProgress();
                break;
            case 5:
                progress5=seekBar.getProgress();
                break;
            case 6:
                progress6=seekBar.getProgress();
                break;
            case 7:
                progress7=seekBar.getProgress();
                break;
            case 0:
                progress1=seekBar.getProgress();
                break;
        }
    }

    /**
     * Wraps the listener and hands the source bitmap and filter to FilterRenderer; the result
     * reaches the listener through the wrapper's onFiltered.
     */
    private void renderFilteredBitmap(Bitmap original, Filter filter, FilterCallback listener) {
        FilteredBitmapCallback callback=new FilteredBitmapCallback(filter, listener);
        FilterRenderer.render(original, filter, callback);
    }

    /**
     * Forwards the rendered bitmap to the wrapped callback unchanged; the stored filter is kept
     * with it but not read here.
     */
    class FilteredBitmapCallback implements FilterCallback {
        private final Filter filter;

        private final FilterCallback callback;

        FilteredBitmapCallback(Filter filter, FilterCallback callback) {
            this.filter=filter;
            this.callback=callback;
        }

        @Override
        public void onFiltered(Bitmap imageData) {
            callback.onFiltered(imageData);
        }
    }

    /**
     * Brightness is always present from bindViews, so only the update branch runs under normal
     * use.
     */
    private void applyBrightness(int progress) {
        float value=FilterValues.toBrightness(progress);
        Boolean flag=false;
        for(Filter filter : ((FilterGroup) gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof BrightnessFilter) {
                ((BrightnessFilter) filter).setBrightness(value);
                flag=true;
            }
        }
        if (!flag) {
            filterGroup.addFilter(new BrightnessFilter(value));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Adjustment 2; a WarmthFilter is appended on the first change while adjustment 2 is selected.
     */
    private void applyWarmth(int progress) {
        float value=FilterValues.toWarmth(progress);
        Boolean flag=false;

        for(Filter filter : ((FilterGroup) gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof WarmthFilter) {
                ((WarmthFilter) filter).setWarmth(value);
                flag=true;
            }
        }
        if (!flag) {
            filterGroup.addFilter(new WarmthFilter(value));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Adjustment 3; same find, update or append scheme with SaturationFilter.
     */
    private void applySaturation(int progress) {
        float value=FilterValues.toSaturation(progress);
        Boolean flag=false;
        for(Filter filter : ((FilterGroup) gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof SaturationFilter) {
                ((SaturationFilter) filter).setSaturation(value);
                flag=true;
            }
        }
        if (!flag) {
            filterGroup.addFilter(new SaturationFilter(value));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    private void applyExposure(int progress) {
        float value=FilterValues.toExposure(progress);
        Boolean flag=false;
        for(Filter filter : ((FilterGroup) gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof ExposureFilter) {
                ((ExposureFilter) filter).setExposure(value);
                flag=true;
            }
        }
        if (!flag) {
            filterGroup.addFilter(new ExposureFilter(value));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Adjustment 4; same find, update or append scheme with ContrastFilter.
     */
    private void applyContrast(int progress) {
        float value=FilterValues.toContrast(progress);
        Boolean flag=false;
        for(Filter filter : ((FilterGroup) gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof ContrastFilter) {
                ((ContrastFilter) filter).setContrast(value);
                flag=true;
            }
        }
        if (!flag) {
            filterGroup.addFilter(new ContrastFilter(value));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * Adjustment 5; the value comes from a position in 0 - 50, the only adjustment with a smaller
     * range.
     */
    protected void applyVignette(int progress) {
        float value=FilterValues.toVignette(progress);
        Boolean flag=false;
        for(Filter filter : ((FilterGroup) gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof VignetteFilter) {
                ((VignetteFilter) filter).setVignette(value);
                flag=true;
            }
        }
        if (!flag) {
            filterGroup.addFilter(new VignetteFilter(value, 1,1));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }


    /**
     * Adjustment 7; unlike the others, the new filter is built empty and then given its value
     * before being appended.
     */
    protected void applyFade(int progress) {
        float value=FilterValues.toFade(progress);
        Boolean flag = false;
        for(Filter filter : ((FilterGroup) gpuImageView.getFilter()).getFilters()) {
            if (filter instanceof FadeFilter) {
                ((FadeFilter) filter).setFade(value);
                flag=true;
            }
        }
        if (!flag) {
            FadeFilter filter = new FadeFilter();
            filter.setFade(value);
            filterGroup.addFilter(filter);
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater
                .inflate(R.layout.fragment_adjust, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Implemented by the caller to receive the adjusted bitmap; it is called from the save path
     * only.
     */
    public interface AdjustResultListener {
        void onAdjusted(Bitmap bitmap);
    }
}
