/*
 * Bottom editing panel for one selected sticker, whose buttons rotate it, flip it or open an
 * opacity slider. A host builds it with newInstance and setListener, and initViews wires every
 * button to onClick, which forwards each rotate or flip tap to the listener. The opacity button
 * stacks an OpacityFragment over this panel and registers this panel as that slider's listener.
 * onOpacityChanged then relays each value to the same listener, so the host handles everything
 * through one callback interface.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.videooo.musiceditorid.veditorplus.storepro.R;
import com.xiaopo.flying.sticker.Sticker;

public class StickerIconFragment extends BaseFragment implements View.OnClickListener, OpacityFragment.OpacityListener {

    /**
     * Source of the opacity slider's starting value; only newInstance sets it, so it is null after
     * a system recreation.
     */
    private Sticker sticker;
    private int stickerIndex;
    /**
     * Public and null by default; every forward checks it, so taps made with no listener set do
     * nothing.
     */
    public StickerIconListener listener = null;

    private void bindClickListeners() {
        // Each id bound here has a matching case in onClick; an id bound without a case would be
        // ignored by the switch.
        findViewById2(R.id.button_thug_life).setOnClickListener(this);
        findViewById2(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById2(R.id.btn_rotate_right).setOnClickListener(this);
        findViewById2(R.id.btn_flip_left).setOnClickListener(this);
        findViewById2(R.id.btn_flip_right).setOnClickListener(this);
        findViewById2(R.id.btn_flip_top).setOnClickListener(this);
        findViewById2(R.id.btn_flip_down).setOnClickListener(this);
    }

    /**
     * The sticker and index are kept in fields, not in the bundle. The bundle is only set as the
     * arguments. The host adds the panel to the back stack under this class's simple name.
     */
    public static StickerIconFragment newInstance(Bundle bundle, int index,Sticker sticker) {
        StickerIconFragment fragment = new StickerIconFragment();
        fragment.stickerIndex = index;
        fragment.setArguments(bundle);
        fragment.sticker = sticker;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sticker and listener can't be saved: recreated by the system, the panel closes with
        // anything opened over it.
        if (savedInstanceState != null && sticker == null) {
            // This works only if the host used this class's simple name as the back-stack entry
            // name, as the newInstance note states.
            getFragmentManager().popBackStack(StickerIconFragment.class.getSimpleName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void initViews() {
        bindClickListeners();
        clearState();

    }

    @Override
    public void onOpacityChanged(int opacity) {
        // Called by the opacity slider for drags only, since that slider filters out programmatic
        // changes; the 0 to 255 value passes through unchanged.
        if (listener != null) listener.onOpacityChanged(opacity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_thug_life:
                // Opens the opacity slider in container_menu_bottom, starting at the sticker's
                // current getAlpha() value. The sticker is set through newInstance; a recreated
                // panel has closed in onCreate.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_menu_bottom,
                                new OpacityFragment().setOpacity(sticker.getAlpha()).setListener(this))
                        .addToBackStack(StickerSetFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                break;
            case R.id.btn_rotate_left:
                if (listener != null) listener.onRotateLeft();
                break;
            case R.id.btn_rotate_right:
                if (listener != null ) listener.onRotateRight();
                break;
            case R.id.btn_flip_left:
                if (listener != null ) listener.onFlipLeft();
                break;
            case R.id.btn_flip_right:
                if (listener != null ) listener.onFlipRight();
                break;
            case R.id.btn_flip_top:
                if (listener != null )listener.onFlipTop();
                break;
            case R.id.btn_flip_down:
                if (listener != null ) listener.onFlipDown();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies the seven buttons that bindClickListeners looks up by id.
        return inflater.inflate(R.layout.fragment_menu_edit_icon,container,false);
    }


    public interface StickerIconListener {
        void onRotateLeft();
        void onRotateRight();
        void onFlipLeft();
        void onFlipRight();
        void onFlipTop();
        void onFlipDown();
        void onOpacityChanged(int opacity);
    }

    private void clearState() {

    }

    /**
     * Returns this so a caller can chain it onto newInstance.
     */
    public StickerIconFragment setListener(StickerIconListener listener) {
        this.listener = listener;
        return this;
    }
}
