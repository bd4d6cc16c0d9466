/*
 * Lays a flare overlay over a bitmap handed in by newInstance and returns the merged picture to an
 * OnSaveListener. onViewCreated binds the views, shows the source bitmap and fills a horizontal
 * thumbnail list; picking a thumbnail puts the catalog's flare group at the same index into the
 * FlareView. The seek bar's 0–100 progress is kept in groupAlpha and passed to the FlareView, so a
 * newly picked group keeps the current alpha. When the image view changes size, the FlareView is
 * resized to the rectangle the image is drawn in. Save copies the source, draws the flare bitmap
 * over its full area, passes the copy to the listener and pops the back stack.
 */
package com.ralviria.foldergallery.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FlareTracker;
import app.core.FlaresAdapter;

import com.google.android.gms.ads.AdView;
import com.ralviria.foldergallery.custom.flares.FlareCatalog;
import com.ralviria.foldergallery.custom.flares.FlareGroup;
import com.ralviria.foldergallery.custom.flares.FlareGroupItem;
import com.ralviria.foldergallery.custom.flares.FlareView;
import com.ralviria.foldergallery.custom.flares.TagImageView;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class FlareFragment extends Fragment
        implements FlareView.OnSizeChangedListener, FlaresAdapter.AdapterListener,
        View.OnClickListener , SeekBar.OnSeekBarChangeListener {

    private FlareFragment.OnSaveListener listener;

    private AppCompatSeekBar seekBar;
    private RecyclerView recyclerView;
    private FlareView flareView;
    private TagImageView flareImage;
    private FlaresAdapter thumbAdapter;
    private AdView adView;
    private FlareCatalog flareCatalog;
    /**
     * Starts at the seek bar's maximum of 100, and it is the value onItemSelected gives each newly
     * picked group.
     */
    private int groupAlpha = 100;
    private String TAG = FlareFragment.class.getSimpleName();
    private Bitmap sourceBitmap = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap and listener can't be saved: recreated by the system, the screen closes.
        if (savedInstanceState != null && listener == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flares, container, false);
    }

    private void setupThumbnails() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(manager);
        // The adapter reads FlareTracker.flareItems, which onViewCreated prepares with
        // FlareTracker.init() before this runs.
        thumbAdapter = new FlaresAdapter(getActivity(), FlareTracker.flareItems)
                .setListener(this);
        recyclerView.setAdapter(thumbAdapter);
    }

    private void showBitmap() {
        flareImage.setImageBitmap(sourceBitmap);
    }


    private void bindViews() {
        seekBar = getView().findViewById(R.id.flares_seekbar);
        recyclerView = getView().findViewById(R.id.flares_rview);
        flareView = getView().findViewById(R.id.flare_view);
        flareImage = getView().findViewById(R.id.flare_image);
        getView().findViewById(R.id.btn_flares_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_flares_save).setOnClickListener(this);
        seekBar.setThumb(getResources().getDrawable(R.drawable.ic_oval));
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        seekBar.setMax(100);
        seekBar.setProgress(groupAlpha);
        seekBar.setOnSeekBarChangeListener(this);
        flareView.setSizeChangedListener(this);

        // Thumbnail positions are used as indices into this catalog in onItemSelected, so the two
        // lists must have the same order.
        flareCatalog = new FlareCatalog(getActivity());
        FlareGroup[] groups = new FlareGroup[flareCatalog.getCount()];
        for(int i = 0; i < flareCatalog.getCount(); i++) {
            groups[i] = flareCatalog.getItem(i);
        }
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_flares_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_flares_save:
                // A mutable ARGB_8888 copy is needed for the Canvas to draw on, and it leaves the
                // source bitmap unchanged.
                Bitmap dst = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(dst);
                Bitmap flareBitmap = flareView.getFlareBitmap();
                if(flareBitmap != null && !flareBitmap.isRecycled()) {
                    // With a null source rect the whole flare bitmap is scaled into the source's
                    // full size; a 540x360 overlay on a 1080x720 source is drawn at twice its
                    // size.
                    canvas.drawBitmap(flareBitmap, null,
                            new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), null);
                }
                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "FLARE");
                // Without a listener nothing is returned and the screen stays open.
                if(dst != sourceBitmap && dst != null && !dst.isRecycled()) {
                    if (listener != null) {
                        listener.onResult(dst);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                break;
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FlareTracker.init();
        // bindViews must run first, since showBitmap and setupThumbnails use the views and catalog
        // it sets.
        bindViews();
        initData();
        showBitmap();
        setupThumbnails();
    }

    public interface OnSaveListener {
        void onResult(Bitmap bitmap);
    }

    /**
     * Only this factory sets the listener and the source bitmap. They are kept in plain fields,
     * not in the arguments Bundle, so a fragment recreated by the system closes in onCreate.
     */
    public static FlareFragment newInstance(FlareFragment.OnSaveListener listener, Bitmap bitmap) {
        FlareFragment flareFragment = new FlareFragment();
        flareFragment.listener = listener;
        flareFragment.sourceBitmap = bitmap;
        return flareFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        groupAlpha = progress;
        // Called for both user drags and the setProgress in bindViews.
        flareView.setGroupAlpha(groupAlpha);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Resize the flare overlay to the bounds of the drawn image once layout settles.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task may run after the views are gone.
                if (flareView == null || flareImage == null)
                    return;
                flareImage.invalidate();
                RelativeLayout.LayoutParams flareParam =
                        (RelativeLayout.LayoutParams) flareView.getLayoutParams();
                if (flareParam != null) {
                    RectF rect = flareImage.getDrawImageRect();
                    // Adding 0.5 before the cast rounds to the nearest pixel: a height of 719.6
                    // becomes 720 rather than 719.
                    flareParam.height = (int) (rect.height() + 0.5f);
                    flareParam.width = (int) (rect.width() + 0.5f);
                    flareView.setLayoutParams(flareParam);
                }
            }
        }, 100);
    }

    @Override
    public void onItemSelected(int lastItem, int currentItem) {
        // The catalog item at this index is cast to FlareGroupItem to get its flare group.
        flareView.setFlareGroup(((FlareGroupItem) flareCatalog.getItem(currentItem)).getFlareGroup());
        flareView.setGroupAlpha(groupAlpha);
        // Both rows are refreshed so the old selection is drawn unselected and the new one
        // selected.
        thumbAdapter.notifyItemChanged(lastItem);
        thumbAdapter.notifyItemChanged(currentItem);
    }
}
