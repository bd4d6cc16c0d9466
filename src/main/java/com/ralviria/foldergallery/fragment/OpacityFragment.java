/*
 * Bottom panel with a 0 to 255 slider that reports opacity picks to a listener. Callers chain
 * setOpacity and setListener before the panel is shown. When its views are ready, initViews finds
 * the slider and seeds it from the stored opacity. After that, each drag passes the new value to
 * the listener.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.videooo.musiceditorid.veditorplus.storepro.R;

public class OpacityFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    private String tag = OpacityFragment.class.getSimpleName();
    private OpacityListener listener = null;
    private SeekBar seekBar;
    private int opacity;
    @Override
    public void initViews() {
        findViews();
        configureSeekBar();
    }

    private void configureSeekBar() {
        // The range 0 to 255 matches an 8-bit alpha value, so the slider's progress can be used as
        // an alpha directly.
        seekBar.setMax(255);
        // Seeded before the listener is attached, and onProgressChanged also filters on fromUser,
        // so this starting value never echoes back to the listener.
        seekBar.setProgress(opacity);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public OpacityFragment setOpacity(int opacity) {
        this.opacity = opacity;
        return this;
    }

    public OpacityFragment setListener(OpacityListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opacity,container,false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null && fromUser) {
            listener.onOpacityChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface OpacityListener {
         void onOpacityChanged(int opacity);
    }

    private void findViews() {
        seekBar = (SeekBar) findViewById2(R.id.btn_seek_bar);
    }
}
