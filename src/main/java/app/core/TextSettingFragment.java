/*
 * Fragment with text styling controls: a size slider, a padding slider, a horizontal colour list
 * and a horizontal pattern list. Each control reports to the TextSettingListener given to
 * newInstance. Colour and pattern taps arrive through onColorSelected and onPatternSelected, and
 * slider moves arrive through the seekbar callbacks. The size slider is offset by 14, so its range
 * of 0 to 30 maps to text sizes 14 to 44, while padding passes through as 0 to 50. Views are
 * looked up only in onViewCreated, so setSizeProgress and setPaddingProgress do nothing before
 * then.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextSettingFragment extends PlayerFragment implements ColorListener, DiscreteSeekBar.OnProgressChangeListener {

    private TextSettingListener listener;

    private RecyclerView colorRecycler = null;
    private ColorAdapter colorAdapter = null;
    private DiscreteSeekBar sizeSeekBar;
    private DiscreteSeekBar paddingSeekBar;
    private RecyclerView patternRecycler;

    /**
     * The listener is kept in a field, not in the arguments bundle. A fragment rebuilt by the
     * system has none, and every callback is skipped. The empty arguments give the sliders their
     * defaults, size 40 and padding 0.
     */
    public static TextSettingFragment newInstance(TextSettingListener listener) {

        TextSettingFragment fragment = new TextSettingFragment();

        fragment.listener = listener;
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.text_setting_fragment_mv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before initPatternList, which reads FlareTracker's static pattern thumbnails and
        // items.
        FlareTracker.init();

        // Must come before initSeekBars and initPatternList, which use the fields it fills.
        findViews();

        initSeekBars();

        initColorList();

        initPatternList();

    }


    @Override
    public void onColorSelected(@androidx.annotation.ColorInt int color) {
        if (listener != null)
            listener.onTextColorSelected(color);
    }

    private void initPatternList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        patternRecycler.setLayoutManager(linearLayoutManager);
        PatternAdapter patternAdapter = new PatternAdapter(getActivity(), FlareTracker.patternThumbnails, FlareTracker.patternItems).setOnItemClickListener(this);
        patternRecycler.setAdapter(patternAdapter);
    }

    private void findViews() {
        patternRecycler = getView().findViewById(R.id.recycle_view_pattenr);
        sizeSeekBar = getView().findViewById(R.id.sb_size_text);
        paddingSeekBar = getView().findViewById(R.id.sb_padding_text);
    }

    private void initSeekBars() {
        sizeSeekBar.setMax(30);
        // The default size of 40 sets progress to 26 (40 - 14), and the maximum of 30 caps the
        // size at 44.
        sizeSeekBar.setProgress((int) getArguments().getFloat("TEXT_SIZE", 40.f) - 14);
        paddingSeekBar.setMax(50);
        paddingSeekBar.setProgress((int) getArguments().getFloat("PADDING_TEXT", 0.f));
        sizeSeekBar.setOnProgressChangeListener(this);
        paddingSeekBar.setOnProgressChangeListener(this);
    }

    private void initColorList() {
        // colorRecycler is looked up here, not in findViews, so it is only set once this runs.
        int[] colors = getActivity().getResources().getIntArray(R.array.color_picker);
        colorAdapter = new ColorAdapter(getActivity(), colors).setColorListener(this);
        colorRecycler = getView().findViewById(R.id.recycle_view);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(colorAdapter);
    }

    @Override
    public void onPatternSelected(String path) {
        if (listener != null)
            listener.onTextPatternSelected(path);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Both sliders share this listener, so the view id picks which callback fires. fromUser is
        // not checked, so every change that is reported gets forwarded. For example, value 10 on
        // the size slider sends 24.
        switch (seekBar.getId()) {
            case R.id.sb_size_text:
                if (listener != null)
                    listener.onTextSizeChanged(14 + value);
                break;
            case R.id.sb_padding_text:
                if (listener != null)
                    listener.onPaddingChanged(value);
                break;
        }
    }

    /**
     * Takes a text size, not a progress: a size of 20 sets progress to 6.
     */
    public void setSizeProgress(int size) {
        if (sizeSeekBar == null)
            return;
        sizeSeekBar.setProgress(size - 14);
    }

    public void setPaddingProgress(int value) {
        if (paddingSeekBar == null)
            return;
        paddingSeekBar.setProgress(value);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_size_text:
                if (listener != null)
                    listener.onTextSizeChanged(seekBar.getProgress() + 14);
                break;
            case R.id.sb_padding_text:
                if (listener != null)
                    listener.onPaddingChanged(seekBar.getProgress());
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * Sizes arrive with the 14 offset already added back, and padding arrives as the raw slider
     * value.
     */
    public interface TextSettingListener {
        void onTextColorSelected(@androidx.annotation.ColorInt int color);

        void onTextSizeChanged(int size);

        void onPaddingChanged(int padding);

        void onTextPatternSelected(String path);
    }
}
