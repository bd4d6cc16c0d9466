/*
 * Shows the given photo inside a magazine frame taken from app assets and lets the user choose
 * among frame variants. MagazineAssets supplies maps from a 1-based group key to lists of
 * thumbnail, picture and SVG paths. The variant grid shows group 1. On start and on each pick, the
 * matching picture asset is decoded, its aspect ratio and SVG layout go to the CollageView, and
 * the photo is applied 100 ms later. Done exports the collage at screen size to the
 * CollageResultListener and pops the back stack. The photo bitmap and the listener come only from
 * newInstance and setResultListener.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.collageview.CollageView;
import com.lib.collageview.helpers.svg.SVGItem;
import com.ralviria.foldergallery.edit.photo.make.custom.text.view.MyCardView;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollageEditFragment extends com.ralviria.foldergallery.fragment.BaseFragment implements AssetImageAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView menuRecycler;
    private AssetImageAdapter adapter;
    private CollageView collageView;
    private List<String> firstRowItems = new ArrayList<>();
    /**
     * This list backs the grid. onItemClick uses the index it receives as a position in the
     * picture and path lists of the same group.
     */
    private List<String> selectedItems = new ArrayList<>();
    private Bitmap photoBitmap;
    /**
     * Zero-based and never changed in this class. Every map lookup uses currentIndex + 1, so group
     * key 1.
     */
    private int currentIndex = 0;
    private MyCardView collageContainer;
    private int collageType = 18;
    private HashMap<Integer, List<String>> menuItems;
    private CollageResultListener resultListener;

    public static CollageEditFragment newInstance(Bitmap photoBitmap) {
        CollageEditFragment fragment = new CollageEditFragment();
        fragment.photoBitmap = photoBitmap;
        return fragment;
    }

    private void setupMenu() {
        Integer pos = 1;
        // Every key from 1 to size is read, and get(0) is called on each list. Keys must therefore
        // run from 1 to size without gaps, and no list may be empty.
        for (int i = 1; i <= menuItems.size(); i++) {
            firstRowItems.add(menuItems.get(i).get(0));
        }
        if (menuItems != null && menuItems.get(pos) != null) {
            selectedItems.addAll(menuItems.get(pos));
        }
        adapter = new AssetImageAdapter(getActivity(), selectedItems).setOnItemClickListener(this);
        menuRecycler.setAdapter(adapter);
        // Six columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL, false);
        menuRecycler.setLayoutManager(layoutManager);
    }


    private void bindViews() {
        menuRecycler = (RecyclerView) findViewById2(R.id.recycle_child_menu_frame);
        collageView = (CollageView) findViewById2(R.id.collage_view_add_frame);
        collageContainer = (MyCardView) findViewById2(R.id.parent_collageview);
    }

    private void bindClicks() {
        findViewById2(R.id.btn_back).setOnClickListener(this);
        findViewById2(R.id.btn_done).setOnClickListener(this);
        findViewById2(R.id.bg_collage_view).setOnClickListener(this);
    }

    @Override
    public void initViews() {
        bindViews();
        bindClicks();
        // The lists from buildPaths(TYPE_PICTURE) and buildPaths(TYPE_PATH) are read at the same key
        // and position, so the raw images and the SVG items must line up one to one.
        menuItems = MagazineAssets.getInstance().buildPaths(MagazineAssets.TYPE_THUMB);
        // setupMenu reads menuItems and menuRecycler, so it must come after bindViews and the
        // buildPaths call.
        setupMenu();

        // The first frame shown is position 0 of group currentIndex + 1, matching the first grid
        // item.
        String rawPath = MagazineAssets.getInstance().buildPaths(MagazineAssets.TYPE_PICTURE).get(currentIndex + 1).get(0);
        String svgPath = MagazineAssets.getInstance().buildPaths(MagazineAssets.TYPE_PATH).get(currentIndex + 1).get(0);
        SVGItem item = MagazineAssets.getInstance().loadSvgItem(context, svgPath);
        try (InputStream in = getResources().getAssets().open(rawPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Multiplying by 1f keeps the division in float. A 1080x1920 frame gives 0.5625, where
            // integer division would give 0.
            applyRatio(bitmap.getWidth() * 1f / bitmap.getHeight());
            collageView.setTypeCollage(collageType);
            collageView.setMagazine(bitmap);
            collageView.setSvgItem(item);
            collageView.setLayoutStyle(item);
            collageView.refreshLayout();
            collageView.invalidate();
            // The no-argument Handler posts to the current thread's looper. The photo is applied
            // 100 ms later, after the frame, SVG and ratio have been set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    collageView.setBitmapPhoto(photoBitmap);
                }
            }, 100);
        } catch (IOException e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The photo and the listener live only in memory, so a recreated frame editor closes itself.
        if (savedInstanceState != null && photoBitmap == null) {
            closeFragment();
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void closeFragment() {
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                closeFragment();
                break;
            case R.id.btn_done:
                // The export is sized to the full screen width and height.
                Bitmap bitmap = collageView.exportBitmap(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
                // With no listener, the exported bitmap is dropped, but the fragment still closes.
                if (resultListener != null) {
                    resultListener.onResult(bitmap);
                }
                closeFragment();
                break;
            case R.id.bg_collage_view:
                collageView.handleBackgroundClick();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the ids that bindViews and bindClicks look up.
        return inflater.inflate(R.layout.fragment_fame_edit_mv, container, false);
    }

    private void applyRatio(float ratio) {
        collageView.setChangedRatioLayout(ratio);
        collageContainer.setCollageViewRatio(ratio);
        collageView.invalidate();
    }

    @Override
    public void onItemClick(int index, String variantName) {
        // The listener hears about the pick before the new frame loads. It gets the grid position,
        // the current group index and the variant name.
        if (resultListener != null) {
            resultListener.onItemSelected(index, currentIndex, variantName);
        }
        String rawPath = MagazineAssets.getInstance().buildPaths(MagazineAssets.TYPE_PICTURE).get(currentIndex + 1).get(index);
        String svgPath = MagazineAssets.getInstance().buildPaths(MagazineAssets.TYPE_PATH).get(currentIndex + 1).get(index);
        SVGItem item = MagazineAssets.getInstance().loadSvgItem(context, svgPath);
        try (InputStream in = getResources().getAssets().open(rawPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            float ratioBitmap = bitmap.getWidth() * 1f / bitmap.getHeight();
            collageView.setTypeCollage(collageType);
            collageView.setMagazine(bitmap);
            collageView.setSvgItem(item);
            collageView.setLayoutStyle(item);
            // Here the ratio is applied after the frame and SVG are set, but still before
            // refreshLayout.
            applyRatio(ratioBitmap);
            collageView.refreshLayout();
            collageView.invalidate();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    collageView.setBitmapPhoto(photoBitmap);
                }
            }, 100);
        } catch (IOException e) {
        }

    }

    /**
     * Returns this, so it can be chained after newInstance.
     */
    public CollageEditFragment setResultListener(CollageResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public interface CollageResultListener {
        void onResult(Bitmap bitmap);

        /**
         * frameIndex is the zero-based group index, and index is the position within that group.
         */
        void onItemSelected(int index, int frameIndex, String variantName);
    }
}
