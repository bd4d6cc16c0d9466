/*
 * Lets the user pick images from device folders into an ordered selection, then either hands that
 * selection back to the host activity or stores it in MediaRepository and opens PreviewActivity.
 * initViews reads the arguments, builds the three lists and starts LoadMediaTask, which queries
 * images and folders off the main thread and fills the album and image grids when done. The images
 * list is the current folder's grid, and selectedImages is the pick order. Each MediaItem's
 * selectCount tracks how many times it sits in selectedImages, so every add or remove also adjusts
 * that count and refreshes the matching grid row.
 */
package com.ralviria.foldergallery.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.custom.SlidingUpPanelLayout;
import com.ralviria.foldergallery.custom.WrapContentGridLayoutManager;
import com.ralviria.foldergallery.custom.WrapContentLinearLayoutManager;
import com.ralviria.foldergallery.model.Album;
import com.ralviria.foldergallery.model.MediaItem;
import app.core.MediaUtils;
import com.ralviria.foldergallery.view.VerticalSlidingPanel;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.AlbumAdapter;
import app.core.AppLog;
import app.core.ImageAdapter;
import app.core.MediaRepository;
import app.StoragePaths;
import app.core.SelectedImageAdapter;
import app.core.SpacingDecoration;
import app.core.StringCache;

/**
 * Serves as the listener for the sliding panel, the Next button, the sort menu and all three
 * adapters, so each adapter reaches the selection state through the callbacks below.
 */
public class PhotoSelectFragment extends BaseFragment implements VerticalSlidingPanel.SlidingPanelListener, View.OnClickListener, MenuItem.OnMenuItemClickListener, AlbumAdapter.AlbumAdapterListener, ImageAdapter.ImageAdapterListener, SelectedImageAdapter.SelectionListener {
    /**
     * Passed in through newInstance; TYPE_SINGLE collapses the selected-images panel to zero
     * height, and other values give it room for two rows.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTIPLE = 2;


    RecyclerView albumList;
    private TextView folderNameText;
    private ImageView arrowIcon;
    private View toggleView;
    private RecyclerView imageList;
    private TextView imageCountText;
    private TextView nextButton;
    private ImageView dragIcon;
    private ConstraintLayout headerPane;
    private SlidingUpPanelLayout slidingLayout;
    private RecyclerView selectedList;
    private AlbumAdapter albumAdapter;
    private ImageAdapter imageAdapter;
    private SelectedImageAdapter selectedAdapter;
    /**
     * Backs imageAdapter, so it is cleared and refilled in place rather than replaced; a new list
     * object would leave the adapter showing the old one.
     */
    private List<MediaItem> images = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    /**
     * Backs selectedAdapter and keeps pick order; the same MediaItem may appear more than once.
     */
    private List<MediaItem> selectedImages = new ArrayList<>();
    /**
     * Filled on the pool thread in LoadMediaTask and read back in onPostExecute to seed the
     * initial grid.
     */
    private List<MediaItem> allImageItems = new ArrayList<>();
    private ImageView iconView;
    private int sortType = SORT_DESC;
    /**
     * Menu-chosen sort orders stored by setSortType.
     */
    public static final Integer
            SORT_DESC = 3, SORT_ASC = 2,
            SORT_Z_A = 1, SORT_A_Z = 0;
    /**
     * Count of images the caller already holds, taken off the selection limit in readArguments.
     */
    private int photoListSize = 0;
    /**
     * Upper bound on selectedImages; with 30 images already held, readArguments lowers 80 to 50.
     */
    private int maxSelectCount = 80;

    /**
     * -1 means a fresh selection that goes to preview; any other value is an insert position
     * handed back to the host activity.
     */
    private int addPosition = -1;
    private int selectType = TYPE_NONE;
    private int extraCount = 0;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_sliding, container, false);
    }

    /**
     * Copies the bundled default music on a pool thread, then on the main thread sets the output
     * video size and opens PreviewActivity for a result.
     */
    private void startPreviewTask() {
        new AsyncTask<Void, Void, Void>() {
            private boolean created = false;

            @Override
            protected Void doInBackground(Void... voids) {
                created = StoragePaths.copyDefaultMusic(requireContext(), R.raw.music_default);
                AppLog.log("xxx musicCreated: " + created);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // The user may have left the picker while the music was copied.
                if (!isAdded()) {
                    return;
                }

                // Devices on API 21 or lower get 854x480 output, and all newer ones get 1280x720.
                if (Build.VERSION.SDK_INT <= 21) {
                    MyApplication.videoWidth = 854;
                    MyApplication.videoHeight = 480;
                } else {
                    MyApplication.videoWidth = 1280;
                    MyApplication.videoHeight = 720;
                }
                // Request code 32 is the one onActivityResult checks before broadcasting the
                // draft-list change.
                startActivityForResult(new Intent(requireActivity(), PreviewActivity.class), 32);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The click handler reads albumList only when clicked, so it works even though albumList is
     * assigned later, in initSlidingPanel.
     */
    private void initFolderHeader() {
        folderNameText = (TextView) findViewById2(R.id.tv_folder_name);
        arrowIcon = (ImageView) findViewById2(R.id.iv_show);
        toggleView = findViewById2(R.id.view);

        // Turns the arrow to 180 when the hidden album list is about to show and back to 0 when it
        // is about to hide, then fades the list in or out over 100 ms with a listener that
        // receives the fragment.
        toggleView.setOnClickListener(v -> {
            if (albumList.getVisibility() == View.GONE) {
                arrowIcon.setRotation(180);
            } else {
                arrowIcon.setRotation(0);
            }
            if (albumList.getVisibility() == View.GONE) {
                albumList.animate()
                        .setDuration(100)
                        .alpha(1.0f)
                        .setListener(new ShowOnAnimationEnd(this));
            } else {
                albumList.animate()
                        .setDuration(100)
                        .alpha(0.0f)
                        .setListener(new VisibilityAnimatorListener(this));
            }
        });

        Toolbar toolbar = (Toolbar) findViewById2(R.id.toolbar);
        // Routes toolbar back through the same staged back handling as popBackStackSafely.
        toolbar.setNavigationOnClickListener(v -> popBackStackSafely());
    }

    /**
     * Adds each eligible image in the current folder in order until the limit is hit; with a limit
     * of 80, 78 already picked and five eligible images, only the first two are added.
     */
    private void selectAllImages() {
        if (selectedImages.size() >= maxSelectCount) {
            Toast.makeText(requireContext(), getString(R.string.msg_cannot_select_more_picture), Toast.LENGTH_SHORT).show();
            return;
        }
        for (MediaItem image : images) {
            if (selectedImages.size() >= maxSelectCount) {
                break;
            }
            // Images already picked are added again and their count goes up, matching single taps.
            if (!image.disabled && new File(image.path).exists()) {
                image.selectCount++;
                selectedImages.add(image);
            }
        }
        imageAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        updateSelectedCount(selectedImages.size());
    }

    /**
     * Looks up the panel views and list views, sizes the collapsed panel and keeps the drag arrow
     * in step with the panel state.
     */
    @SuppressLint("WrongViewCast")
    private void initSlidingPanel() {
        headerPane = (ConstraintLayout) findViewById2(R.id.settings_pane_header);
        imageCountText = (TextView) findViewById2(R.id.tvImageCount);
        nextButton = (TextView) findViewById2(R.id.tv_next);
        nextButton.setOnClickListener(this);
        dragIcon = (ImageView) findViewById2(R.id.iv_drag);
        dragIcon.setRotation(0);
        slidingLayout = (SlidingUpPanelLayout) findViewById2(R.id.sliding_layouts);
        slidingLayout.setDragView(dragIcon);
        albumList = (RecyclerView) findViewById2(R.id.rvAlbum);
        imageList = (RecyclerView) findViewById2(R.id.rvImageAlbum);
        selectedList = (RecyclerView) findViewById2(R.id.rvSelectedImagesList);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels / 4;
        // With a 1080 px wide screen each quarter is 270 px, so the panel shows 540 px plus 50 dp,
        // or zero for TYPE_SINGLE.
        slidingLayout.setPanelHeight(selectType == TYPE_SINGLE ? 0 : (width * 2) + MediaUtils.dpToPx(requireContext(), 50));
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                AppLog.logError("xxx state : " + newState);

                // The arrow points up only while the panel is neither collapsed nor anchored, for
                // example when expanded or dragging.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED || newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    dragIcon.setRotation(0);
                } else {
                    dragIcon.setRotation(180);
                }
            }

            @Override
            public void onPanelSlide(View view, float slideOffset) {
            }
        });
    }

    /**
     * Must run once and before initSlidingPanel, since the panel height depends on selectType and
     * each call lowers maxSelectCount again.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        selectType = arguments.getInt("key_select_type", TYPE_NONE);
        addPosition = arguments.getInt("key_position_add_image", -1);
        photoListSize = arguments.getInt("key_photo_list_size", 0);
        maxSelectCount -= photoListSize;
    }

    /**
     * Renders the count and limit in a fixed hex color through HTML, unlike updateSelectionText,
     * which colors only the count using the accent color resource.
     */
    private void updateSelectedCount(int count) {
        imageCountText.setText(Html.fromHtml(getString(R.string.selected) + " <font color=#7454F0>" + count + "/" + maxSelectCount + "</font> " + getString(R.string.image)));
    }

    /**
     * These panel callbacks do nothing; the arrow is driven by the SlidingUpPanelLayout listener
     * set in initSlidingPanel.
     */
    @Override
    public void onPanelExpanded(View panel) {
    }

    @Override
    public void onPanelCollapsed(View panel) {
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    /**
     * Insert mode returns the selection at once; otherwise at least three images are needed before
     * the repository is reset and preview starts.
     */
    private void onConfirmSelection() {
        if (addPosition != -1) {
            // The host activity must implement OnImagesSelectedListener, or the cast throws
            // ClassCastException; it receives the fragment's own list, not a copy.
            OnImagesSelectedListener listener = (OnImagesSelectedListener) getActivity();
            if (listener != null) {
                listener.onImagesSelected(selectedImages, addPosition);
            }
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // Two selected images fail this test and show the toast, and three pass it.
        if (selectedImages.size() > 2) {
            MediaRepository.getInstance().clear();
            MediaRepository.getInstance().setSelectedImages(selectedImages);
            startPreviewTask();
        } else {
            Toast.makeText(getContext(), getString(R.string.must_select_two_more_image), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tapping a grid image appends it to the selection unless it is marked disabled or the limit
     * is reached; each case gives its own toast.
     */
    @Override
    public void onImageSelected(int position) {
        if (images.get(position).disabled) {
            Toast.makeText(getContext(), R.string.msg_image_error, Toast.LENGTH_SHORT).show();
        } else if (selectedImages.size() >= maxSelectCount) {
            Toast.makeText(getContext(), R.string.msg_cannot_select_more_picture, Toast.LENGTH_SHORT).show();
        } else {
            MediaItem item = images.get(position);
            // Raising the count before refreshing the row lets the grid cell show the new count.
            item.selectCount++;

            imageAdapter.notifyItemChanged(position);
            selectedImages.add(item);
            selectedAdapter.notifyItemInserted(selectedImages.size() - 1);
            updateSelectedCount(selectedImages.size());
        }
    }

    /**
     * Order matters: the header, then arguments, then the panel lookups must all finish before the
     * adapters attach to the RecyclerViews, and the load task starts last so its results find the
     * adapters in place.
     */
    @Override
    public void initViews() {
        initFolderHeader();
        readArguments();
        initSlidingPanel();
        albumAdapter = new AlbumAdapter(getContext(), albums, this, 0);
        selectedAdapter = new SelectedImageAdapter(getContext(), selectedImages, this);
        albumList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        albumList.setItemAnimator(new DefaultItemAnimator());
        albumList.setAdapter(albumAdapter);
        imageAdapter = new ImageAdapter(getContext(), images, this);
        imageList.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 4));
        imageList.setItemAnimator(new DefaultItemAnimator());
        imageList.setAdapter(imageAdapter);
        selectedList.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 4));
        selectedList.addItemDecoration(new SpacingDecoration(getContext(), R.dimen._2sdp));
        selectedList.setItemAnimator(new DefaultItemAnimator());
        selectedList.setAdapter(selectedAdapter);
        selectedAdapter.notifyDataSetChanged();
        updateSelectionText();
        new LoadMediaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the initial text, such as zero of the limit, with a color span over the count digits
     * only.
     */
    public void updateSelectionText() {
        String before = getString(R.string.selected);
        String prefixWithCount = getString(R.string.selected) + " " + selectedImages.size();
        int color = getResources().getColor(R.color.colorAccent);
        SpannableString spannableString = new SpannableString(getString(R.string.selected) + " " + selectedImages.size() + "/" + maxSelectCount + " " + getString(R.string.image));
        // Colors from just past the label and its space up to the digits of the selection count.
        // With label "Selected" and count 3, indexes 9 to 10 are colored.
        spannableString.setSpan(new ForegroundColorSpan(color), before.length() + 1, prefixWithCount.length(), 0);
        imageCountText.setText(spannableString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppLog.log("result: 111111");
        // Only a successful return from the preview started with code 32 sends the broadcast.
        if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            requireContext().sendBroadcast(new Intent("MusicVideoMakerkey_draft_list_changed"));
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.tv_next == view.getId()) {
            onConfirmSelection();
        }
    }

    /**
     * Only records the chosen order; returning false leaves the click unconsumed so other handlers
     * may still run.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.item_a_z: {
                setSortType(SORT_A_Z);
            }
            break;
            case R.id.item_asc: {
                setSortType(SORT_ASC);
            }
            break;
            case R.id.item_desc: {
                setSortType(SORT_DESC);
            }
            break;
            case R.id.item_z_a: {
                setSortType(SORT_Z_A);
            }
            break;
        }
        return false;
    }

    /**
     * Handles back in stages: first collapse an expanded or anchored panel, then hide a visible
     * album list, and only then leave the screen.
     */
    @Override
    public void popBackStackSafely() {
        if (slidingLayout != null && (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (albumList.getVisibility() == View.VISIBLE) {
            // Inside this branch the list is visible, so the arrow is always reset to 0.
            arrowIcon.setRotation(albumList.getVisibility() == View.GONE ? 180 : 0);
            albumList.setVisibility(View.GONE);
        } else {
            if (this.addPosition != -1) {
                requireActivity().getSupportFragmentManager().popBackStack();
            } else {
                // A fresh selection also drops the stored media and string cache entries; insert
                // mode leaves both as they are.
                MediaRepository.getInstance().clear();
                StringCache.getInstance().clearEntries();
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Pass -1 as position for a fresh selection; photoListSize lowers the selection limit.
     */
    public static PhotoSelectFragment newInstance(int position, int selectType, int photoListSize) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_position_add_image", position);
        bundle.putInt("key_select_type", selectType);
        bundle.putInt("key_photo_list_size", photoListSize);
        PhotoSelectFragment fragment = new PhotoSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewDetached(View view) {
    }

    /**
     * Tapping a selected thumbnail removes that one occurrence and lowers its count; the bounds
     * check ignores positions that are already stale.
     */
    @Override
    public void onItemClick(int position) {
        if (position >= 0 && position < selectedImages.size()) {
            MediaItem selectedItem = selectedImages.remove(position);

            selectedItem.selectCount--;

            selectedAdapter.notifyItemRemoved(position);
            updateSelectedCount(selectedImages.size());
            for (int i = 0; i < images.size(); i++) {
                // Matches by id and refreshes every grid row showing that image, so its count
                // badge updates.
                if (selectedItem.id == images.get(i).id) {
                    imageAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Zeroes the count on every selected item before emptying the list, so the grid shows no
     * counts afterward.
     */
    private void clearSelection() {
        for (MediaItem item : selectedImages) {
            item.selectCount = 0;
        }
        selectedImages.clear();
        selectedAdapter.notifyDataSetChanged();
        updateSelectedCount(0);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder) {
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Replaces the grid contents in place with the chosen album's images, hides the album list and
     * scrolls back to the top.
     */
    @Override
    public void onFolderSelected(Album album) {
        AppLog.logError("xxx folder's image: " + album.images.size());
        images.clear();
        images.addAll(album.images);
        imageAdapter.notifyDataSetChanged();
        albumList.setVisibility(View.GONE);
        imageList.setVisibility(View.VISIBLE);
        imageList.scrollToPosition(0);
        folderNameText.setText(album.name);
    }

    /**
     * Loads the device's images and folders off the main thread; results go into loadedAlbums and
     * allImageItems and reach the adapters only in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMediaTask extends AsyncTask<Void, Void, Void> {
        private final List<Album> loadedAlbums = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // Both queries run on a pool thread. Images are appended, so running the task twice
            // would duplicate them. The album list takes its albums on the main thread.
            List<MediaItem> allImages = StoragePaths.getImageList(requireContext());
            List<Album> imageFolders = StoragePaths.getImageFolders(requireContext());
            allImageItems.addAll(allImages);
            loadedAlbums.addAll(imageFolders);

            // Prepend a virtual album holding every image
            if (allImages.size() > 0) {
                // Id -1 marks the added album, which uses the first image as its cover and shares
                // the same MediaItem objects as the initial grid.
                Album allFolder = new Album(-1, "All album", allImages.get(0).path);
                allFolder.images = allImages;
                loadedAlbums.add(0, allFolder);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Replaces albums in place so albumAdapter keeps the same list object.
            albums.clear();
            albums.addAll(loadedAlbums);
            albumAdapter.setAlbums(albums);
            // With no images on the device no albums exist, so the grid stays empty and the album
            // list keeps its current visibility.
            if (albums.isEmpty()) {
                return;
            }

            albumAdapter.notifyDataSetChanged();

            // Starts on the all-images view by showing every loaded image in the grid.
            images.addAll(allImageItems);
            imageAdapter.notifyDataSetChanged();

            imageList.setVisibility(View.VISIBLE);
            albumList.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity in insert mode to receive the picked images and the insert
     * position.
     */
    public interface OnImagesSelectedListener {
        void onImagesSelected(List<MediaItem> images, int position);
    }
}
