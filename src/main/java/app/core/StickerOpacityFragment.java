/*
 * Panel for changing a sticker's opacity with a discrete seek bar, above a horizontal
 * StickerAdapter list. newInstance injects the collage view, the starting alpha and the listener.
 * initViews loads the bar from that alpha, and each user drag is forwarded to the listener. The
 * done button closes the panel by popping the back stack and then tells the collage view to apply
 * its changes.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.edit.photo.make.custom.text.CollageView;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class StickerOpacityFragment extends BaseFragment implements  View.OnClickListener,
        DiscreteSeekBar.OnProgressChangeListener {

    private int alpha;
    private StickerAdapter.StickerListener opacityListener;

    private DiscreteSeekBar opacitySeekBar;
    private RecyclerView recyclerView;
    private CollageView collageView;

    private void setupRecycler() {
        // A span count of 1 with HORIZONTAL orientation gives a single scrolling row, and the
        // adapter shares the opacity listener.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        StickerAdapter adapter = new StickerAdapter(getActivity()).setListener(opacityListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Values are held in fields, not in the arguments bundle. A fragment recreated by the
     * framework therefore has no listener or collage view, and closes itself.
     */
    public static StickerOpacityFragment newInstance(CollageView collageView, int alpha,
                                                    StickerAdapter.StickerListener listener) {
        final StickerOpacityFragment fragment = new StickerOpacityFragment();
        fragment.opacityListener = listener;
        fragment.alpha = alpha;
        fragment.collageView = collageView;
        return fragment;
    }

    @Override
    public void initViews() {
        recyclerView = getView().findViewById(R.id.editer_rview);
        opacitySeekBar = getView().findViewById(R.id.sticker_opacity_seekbar);
        findViewById2(R.id.btn_done).setOnClickListener(this);

        // Bar positions are the sticker's alpha minus 20; for example, 100 gives position 80.
        opacitySeekBar.setMax(235);
        // With the offset of 20, a max of 235 matches alpha 255 and position 0 matches alpha 20.
        // The progress is set before the listener is attached, and the listener also ignores
        // changes not made by the user, so this starting value is not sent back.
        opacitySeekBar.setProgress(alpha - 20);
        opacitySeekBar.setOnProgressChangeListener(this);
    }

    public void onDone() {
        // The panel is popped first; applyChanges still runs on the collage view held in the
        // field.
        requireActivity().getSupportFragmentManager().popBackStack();

        try {
            collageView.applyChanges();
        } catch (NullPointerException e) {
            // Not reached: only a recreated panel lacks collageView, and it closes in onViewCreated
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_done){
            onDone();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editer_mv, container, false);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // The bar position is passed on unchanged, and changes made in code are ignored.
        if (opacityListener != null && fromUser) {
            opacityListener.onAdjustValue(value);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved state together with a null collageView marks a recreated instance, and the
        // recycler is never built for it.
        if (savedInstanceState != null && collageView == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        setupRecycler();
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }
}
