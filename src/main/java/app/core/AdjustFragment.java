/*
 * Runs a photo adjustment panel: a GPU preview of one bitmap, seven tool buttons and one slider,
 * where each slider move changes one filter inside a shared filter group. newInstance stores the
 * save listener and wraps the bitmap in a JniBitmapHolder. initViews then finds the views, seeds
 * the group with a brightness filter and loads the bitmap into the preview. selectedIndex decides
 * which tool the slider drives: picking a tool restores that tool's stored bar position, and each
 * progress change updates or adds that tool's filter and asks the view to redraw. Save renders the
 * source bitmap through the current group, passes the result to the listener and closes the panel,
 * and onDestroy releases the held bitmaps through freeBitmap.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bstech.filter.FilterValues;
import com.bstech.filter.gpu.FilterRenderer;
import com.bstech.filter.gpu.GPUImageView;
import com.google.android.gms.ads.AdView;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;
import com.xjnibitmap.JniBitmapHolder;

import java.util.LinkedList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class AdjustFragment extends BaseFragment implements View.OnClickListener,
        DiscreteSeekBar.OnProgressChangeListener {

    /**
     * Tool the slider drives, by button: 1 brightness, 2 contrast, 3 hue, 4 tone, 5 warmth, 6
     * fade, 7 vignette. It starts at 1 to match the bar's initial 50 and the brightness highlight
     * drawn in initViews.
     */
    private int selectedIndex = 1;
    private ImageView brightIcon, contrastIcon, hueIcon, toneIcon, warmthIcon, fadeIcon,
            vignetteIcon;
    private TextView brightLabel, contrastLabel, hueLabel, toneLabel, warmthLabel, fadeLabel,
            vignetteLabel;
    /**
     * One bar serves all seven tools; onClick swaps its max and position when another tool is
     * picked.
     */
    private DiscreteSeekBar seekBar;
    private GPUImageView gpuImageView;
    private HorizontalScrollView adjustScroll;
    private TextView titleLabel;
    /**
     * The group handed to the preview in bindViews. Every later setFilter call passes this same
     * object, and the apply methods add a tool's filter to it the first time that tool is moved.
     */
    private FilterGroup filterGroup;
    /**
     * Bitmap taken from bitmapHolder; it is both what the preview shows and the input that Save
     * renders.
     */
    private Bitmap sourceBitmap;
    private int progressSlot1 = 50, progressSlot2 = 50, progressSlot3 = 50, progressSlot4 = 50, progressSlot5 = 50,
            progressSlot6 = 0, progressSlot7 = 0;

    /**
     * Last bar position for each tool, restored when that tool is picked again. Each starts at
     * its filter's neutral value: 50 for brightness, contrast, tone and warmth, 0 for hue (no
     * turn), fade and vignette.
     */
    private int brightnessProgress = 50;
    private int contrastProgress = 50;
    private int hueProgress = 0;
    private int toneProgress = 50;
    private int warmthProgress = 50;
    private int fadeProgress = 0;
    private int vignetteProgress = 0;

    /**
     * Elapsed-realtime stamp of the last Save click that was let through; blocked clicks leave it
     * unchanged.
     */
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted Save clicks.
     */
    private final long clickDelayMs = 1500;
    /**
     * Receives the saved result; when it is null, Save still renders but the panel stays open.
     */
    private ImageSaveListener listener;
    private AdView adView;
    /**
     * Wraps the bitmap given to newInstance; loadPreviewImage reads it back with getBitmap and
     * onDestroy frees it.
     */
    private JniBitmapHolder bitmapHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust_mv, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The photo and the listener live only in memory, so a recreated panel closes itself.
        if (savedInstanceState != null && bitmapHolder == null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // Only a panel created through newInstance reaches the base setup.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both the preview bitmap and the holder built in newInstance go through freeBitmap before the
     * reference is cleared.
     */
    @Override
    public void onDestroy() {
        if (sourceBitmap != null) {
            new JniBitmapHolder(sourceBitmap).freeBitmap();
        }
        if (bitmapHolder != null) {
            bitmapHolder.freeBitmap();
        }
        // Clearing the field after the free leaves no reference to a bitmap that has been
        // released.
        sourceBitmap = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called once from initViews and after every click, including exit and save; an index outside
     * 1 to 7 leaves every tool white.
     */
    private void updateIconColors() {
        // Reset all labels + icons to white
        brightLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        contrastLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        warmthLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        fadeLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        vignetteLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        hueLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
        toneLabel.setTextColor(ContextCompat.getColor(context, R.color.white));

        brightIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
        contrastIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
        warmthIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
        fadeIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
        vignetteIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
        hueIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
        toneIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));


        // Highlight the selected one
        switch (selectedIndex) {
            case 1:
                brightLabel.setTextColor(ContextCompat.getColor(context, R.color.color_organe));
                brightIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_organe));
                break;
            case 2:
                contrastLabel.setTextColor(ContextCompat.getColor(context, R.color.color_organe));
                contrastIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_organe));
                break;
            case 3:
                hueLabel.setTextColor(ContextCompat.getColor(context, R.color.color_organe));
                hueIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_organe));
                break;
            case 4:
                toneLabel.setTextColor(ContextCompat.getColor(context, R.color.color_organe));
                toneIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_organe));
                break;
            case 5:
                warmthLabel.setTextColor(ContextCompat.getColor(context, R.color.color_organe));
                warmthIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_organe));
                break;
            case 6:
                fadeLabel.setTextColor(ContextCompat.getColor(context, R.color.color_organe));
                fadeIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_organe));
                break;
            case 7:
                vignetteLabel.setTextColor(ContextCompat.getColor(context, R.color.color_organe));
                vignetteIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_organe));
                break;
        }
    }

    /**
     * Prevent rapid clicking of Save button
     */
    private boolean isClickTooFast() {
        long currentClickTime = SystemClock.elapsedRealtime();
        // Example: an accepted click at 10000 ms followed by one at 11000 ms gives 1000 < 1500, so
        // the second is blocked. Because lastClickTime stays at 10000, a click at 11600 passes.
        if (currentClickTime - lastClickTime < clickDelayMs) {
            return true; // block this click
        }
        lastClickTime = currentClickTime;
        return false;
    }

    /**
     * Wires the seven tool buttons, exit and save to onClick, looks up the icons, labels, preview,
     * scroll view and title, and sets up the filter group and slider.
     */
    private void bindViews() {
        findViewById(R.id.img_adjust_1).setOnClickListener(this);
        findViewById(R.id.img_adjust_2).setOnClickListener(this);
        findViewById(R.id.img_adjust_3).setOnClickListener(this);
        findViewById(R.id.img_adjust_4).setOnClickListener(this);
        findViewById(R.id.img_adjust_5).setOnClickListener(this);
        findViewById(R.id.img_adjust_6).setOnClickListener(this);
        findViewById(R.id.img_adjust_7).setOnClickListener(this);
        findViewById(R.id.btn_adjust_exit).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        brightIcon = (ImageView) findViewById(R.id.ic_bright);
        contrastIcon = (ImageView) findViewById(R.id.ic_contrast);
        hueIcon = (ImageView) findViewById(R.id.ic_hue);
        toneIcon = (ImageView) findViewById(R.id.ic_tone);
        warmthIcon = (ImageView) findViewById(R.id.ic_warmth);
        fadeIcon = (ImageView) findViewById(R.id.ic_fade);
        vignetteIcon = (ImageView) findViewById(R.id.ic_vignette);

        brightLabel = (TextView) findViewById(R.id.txt_bright);
        contrastLabel = (TextView) findViewById(R.id.txt_contrast);
        hueLabel = (TextView) findViewById(R.id.txt_hue);
        toneLabel = (TextView) findViewById(R.id.txt_tone);
        warmthLabel = (TextView) findViewById(R.id.txt_warmth);
        fadeLabel = (TextView) findViewById(R.id.txt_fade);
        vignetteLabel = (TextView) findViewById(R.id.txt_vignette);

        gpuImageView = getView().findViewById(R.id.img_adjust_gpu);

        adjustScroll = (HorizontalScrollView) findViewById(R.id.adjust_scroll);
        titleLabel = (TextView) findViewById(R.id.txt_title_menu_bottom);

        // The group starts holding a brightness filter at 0.0, so the first brightness move finds
        // it and updates it in place instead of adding a second one.
        List<Filter> filters = new LinkedList<>();
        filters.add(new BrightnessFilter(0.0f));
        filterGroup = new FilterGroup(filters);
        gpuImageView.setFilter(filterGroup);

        seekBar = getView().findViewById(R.id.adjust_seekbar);
        // Max 100 at position 50 matches tool 1 and the stored brightnessProgress of 50.
        seekBar.setMax(100);
        seekBar.setProgress(50);
        // The listener is attached after the initial position is set, so that setup does not go
        // through onProgressChanged.
        seekBar.setOnProgressChangeListener(this);
    }

    private void loadPreviewImage() {
        // bitmapHolder is set only in newInstance; a recreated panel closes before this runs.
        sourceBitmap = bitmapHolder.getBitmap();
        // The bitmap reaches the preview 250 ms later through a runnable posted to the view, which
        // reads sourceBitmap only when it runs.
        gpuImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gpuImageView.setImage(sourceBitmap);
            }
        }, 250);
    }

    @Override
    public void initViews() {
        // bindViews goes first because the other two calls use the views and the preview it finds.
        bindViews();
        loadPreviewImage();
        updateIconColors();
    }

    /**
     * This is the only place listener and bitmapHolder are set. They are plain fields, not
     * arguments, so a fragment the system recreates has neither and closes itself.
     */
    public static AdjustFragment newInstance(ImageSaveListener listener, Bitmap sourceBitmap) {
        AdjustFragment f = new AdjustFragment();
        f.listener = listener;
        // The bitmap is kept only inside this holder until loadPreviewImage reads it back.
        f.bitmapHolder = new JniBitmapHolder(sourceBitmap);
        return f;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Exit closes the panel without calling the listener.
        if (id == R.id.btn_adjust_exit) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.btn_save) {
            // Repeated Save taps within clickDelayMs of the last accepted one are dropped before
            // any render starts.
            if (isClickTooFast()) return;
            // The source bitmap is rendered through whatever filter the preview holds, which is
            // filterGroup with every tool moved so far.
            applyFilterAsync(sourceBitmap, gpuImageView.getFilter(), new FilterCallback() {
                @Override
                public void onFiltered(Bitmap resultBitmap) {
                    // The panel closes only after the listener has received the result.
                    if (listener != null) {
                        listener.onAdjusted(resultBitmap);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        } else {
            // Tool buttons set selectedIndex before moving the bar, so any progress callback the
            // move raises goes to the newly picked tool and is stored in that tool's own progress
            // field.
            switch (id) {
                case R.id.img_adjust_1:
                    selectedIndex = 1;
                    setSeekBarRange(100, 0, brightnessProgress);
                    titleLabel.setText(getString(R.string.brightness_edt));
                    break;
                case R.id.img_adjust_2:
                    selectedIndex = 2;
                    setSeekBarRange(100, 0, contrastProgress);
                    titleLabel.setText(getString(R.string.contrast));
                    break;
                case R.id.img_adjust_3:
                    selectedIndex = 3;
                    setSeekBarRange(100, 0, hueProgress);
                    titleLabel.setText(getString(R.string.hue));
                    break;
                case R.id.img_adjust_4:
                    selectedIndex = 4;
                    setSeekBarRange(100, 0, toneProgress);
                    titleLabel.setText(getString(R.string.tone));
                    break;
                case R.id.img_adjust_5:
                    selectedIndex = 5;
                    // Warmth uses max 50, and its stored position starts at 50, so the first time
                    // it is picked the bar sits at its top.
                    setSeekBarRange(50, 25, warmthProgress);
                    titleLabel.setText(getString(R.string.warmth));
                    break;
                case R.id.img_adjust_6:
                    selectedIndex = 6;
                    setSeekBarRange(100, 0, fadeProgress);
                    titleLabel.setText(getString(R.string.fade));
                    break;
                case R.id.img_adjust_7:
                    selectedIndex = 7;
                    setSeekBarRange(100, 0, vignetteProgress);
                    titleLabel.setText(getString(R.string.vignette));
                    break;
            }
        }
        // Runs after every branch so the highlight follows selectedIndex.
        updateIconColors();
    }

    /**
     * The max is set before the position. A stored value above the previous max, such as 80 after
     * warmth's max of 50, therefore lies inside the range when it is applied.
     */
    private void setSeekBarRange(int max, int min, int val) {
        seekBar.setMax(max);
        seekBar.setProgress(val);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        // no-op
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
        // fromUser is not checked: each progress callback re-applies the current tool's filter
        // from value, then saves the bar's position for when that tool is picked again.
        switch (selectedIndex) {
            case 1:
                applyBrightness(value);
                brightnessProgress = discreteSeekBar.getProgress();
                break;
            case 2:
                applyContrast(value);
                contrastProgress = discreteSeekBar.getProgress();
                break;
            case 3:
                applyHue(value);
                hueProgress = discreteSeekBar.getProgress();
                break;
            case 4:
                // Tool 4, labelled tone, drives the saturation filter.
                applySaturation(value);
                toneProgress = discreteSeekBar.getProgress();
                break;
            case 5:
                applyWarmth(value);
                warmthProgress = discreteSeekBar.getProgress();
                break;
            case 6:
                applyFade(value);
                fadeProgress = discreteSeekBar.getProgress();
                break;
            case 7:
                applyVignette(value);
                vignetteProgress = discreteSeekBar.getProgress();
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        // no-op
    }

    /**
     * Renders the filter onto the bitmap and passes the result to the callback
     */
    private void applyFilterAsync(final Bitmap src, final Filter filter, final FilterCallback cb) {
        // FilterRenderer delivers the rendered bitmap to FilterCallbackWrapper, which hands it on
        // to cb.
        FilterRenderer.render(src, filter, new FilterCallbackWrapper(filter, cb));
    }

    /**
     * Update filter groups and request render
     */
    private void applyBrightness(int value) {
        // Reads the preview's group and sets the new value on every brightness filter in it,
        // adding one only when none exists. Each apply method below repeats this pattern for its
        // own filter type.
        FilterGroup group = (FilterGroup) gpuImageView.getFilter();
        boolean found = false;
        for (Filter f : group.getFilters()) {
            if (f instanceof BrightnessFilter) {
                ((BrightnessFilter) f).setBrightness(FilterValues.toBrightness(value));
                found = true;
            }
        }
        // setFilter is called again only when a filter was added, so the view is given the grown
        // group.
        if (!found) {
            filterGroup.addFilter(new BrightnessFilter(FilterValues.toBrightness(value)));
            gpuImageView.setFilter(filterGroup);
        }
        // A redraw is requested on both paths, since an in-place value change does not call
        // setFilter.
        gpuImageView.requestRender();
    }

    private void applyWarmth(int value) {
        // The bar value passed to FilterValues.toWarmth runs from 0 to 50 here, because warmth
        // sets the bar's max to 50.
        FilterGroup group = (FilterGroup) gpuImageView.getFilter();
        boolean found = false;
        for (Filter f : group.getFilters()) {
            if (f instanceof WarmthFilter) {
                ((WarmthFilter) f).setWarmth(FilterValues.toWarmth(value));
                found = true;
            }
        }
        if (!found) {
            filterGroup.addFilter(new WarmthFilter(FilterValues.toWarmth(value)));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    private void applySaturation(int value) {
        // Called for the tone tool, index 4.
        FilterGroup group = (FilterGroup) gpuImageView.getFilter();
        boolean found = false;
        for (Filter f : group.getFilters()) {
            if (f instanceof SaturationFilter) {
                ((SaturationFilter) f).setSaturation(FilterValues.toSaturation(value));
                found = true;
            }
        }
        if (!found) {
            filterGroup.addFilter(new SaturationFilter(FilterValues.toSaturation(value)));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    private void applyContrast(int value) {
        FilterGroup group = (FilterGroup) gpuImageView.getFilter();
        boolean found = false;
        for (Filter f : group.getFilters()) {
            if (f instanceof ContrastFilter) {
                ((ContrastFilter) f).setContrast(FilterValues.toContrast(value));
                found = true;
            }
        }
        if (!found) {
            filterGroup.addFilter(new ContrastFilter(FilterValues.toContrast(value)));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    protected void applyVignette(int value) {
        FilterGroup group = (FilterGroup) gpuImageView.getFilter();
        boolean found = false;
        for (Filter f : group.getFilters()) {
            if (f instanceof VignetteFilter) {
                ((VignetteFilter) f).setVignette(FilterValues.toVignette(value));
                found = true;
            }
        }
        if (!found) {
            filterGroup.addFilter(new VignetteFilter(FilterValues.toVignette(value), 1.0f, 1.0f));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    private void applyExposure(int value) {
        FilterGroup group = (FilterGroup) gpuImageView.getFilter();
        boolean found = false;
        for (Filter f : group.getFilters()) {
            if (f instanceof ExposureFilter) {
                ((ExposureFilter) f).setExposure(FilterValues.toExposure(value));
                found = true;
            }
        }
        if (!found) {
            filterGroup.addFilter(new ExposureFilter(FilterValues.toExposure(value)));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    private void applyHue(int value) {
        FilterGroup group = (FilterGroup) gpuImageView.getFilter();
        boolean found = false;
        for (Filter f : group.getFilters()) {
            if (f instanceof HueFilter) {
                ((HueFilter) f).setHue(FilterValues.toHue(value));
                found = true;
            }
        }
        if (!found) {
            filterGroup.addFilter(new HueFilter(FilterValues.toHue(value), 1.0f));
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    protected void applyFade(int value) {
        FilterGroup group = (FilterGroup) gpuImageView.getFilter();
        boolean found = false;
        for (Filter f : group.getFilters()) {
            if (f instanceof FadeFilter) {
                ((FadeFilter) f).setFade(FilterValues.toFade(value));
                found = true;
            }
        }
        if (!found) {
            // FadeFilter is built without arguments, so its amount is set before it joins the
            // group.
            FadeFilter fadeFilter = new FadeFilter();
            fadeFilter.setFade(FilterValues.toFade(value));
            filterGroup.addFilter(fadeFilter);
            gpuImageView.setFilter(filterGroup);
        }
        gpuImageView.requestRender();
    }

    @Override
    public void popBackStackSafely() {
        // Closes the panel the same way as the exit button, without calling the listener.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Callback for Save: onAdjusted receives the rendered bitmap, and the panel closes after it
     * returns.
     */
    public interface ImageSaveListener {
        void onAdjusted(Bitmap bitmap);
    }

    /**
     * Adapts the callback given to FilterRenderer to the one passed to applyFilterAsync.
     */
    class FilterCallbackWrapper implements FilterCallback {
        private final Filter filter;
        private final FilterCallback callback;

        FilterCallbackWrapper(Filter filter, FilterCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }

        @Override
        public void onFiltered(Bitmap resultImage) {
            // Hands the rendered bitmap straight to the wrapped callback, unchanged.
            callback.onFiltered(resultImage);
        }
    }
}
