/*
 * Runs the home screen: routes button taps to the studio, photo picker, video editor, photo editor
 * and drafts list, and shows a preview of the first draft. Each entry point first asks
 * PermissionHelper for storage access; a false result returns early and leaves the action to the
 * callback passed in, otherwise the action runs at once. Drafts load off the UI thread in
 * LoadDraftsTask into the shared drafts list and the draftsLoaded flag. Reloads come from a
 * broadcast receiver, the DraftsFragment change callback, startup when permission is already held,
 * or an entry point used before any load has finished. A native ad is shown in the layout, and
 * more native ads are requested and handed to NativeAdManager.
 */
package com.ralviria.foldergallery.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bsoft.core.AdsHelper;
import com.bsoft.core.NativeAdLoader;
import com.bsoft.core.NativeAdManager;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.activity.MainActivity;
import com.ralviria.foldergallery.edit.photo.make.EditPhotoMVActivity;
import com.ralviria.foldergallery.model.Draft;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.DraftsFragment;
import app.core.AppLog;
import app.core.MediaDatabaseHelper;
import app.core.PermissionHelper;
import app.core.SettingsHelper;

public class HomeFragment extends BaseFragment implements View.OnClickListener, DraftsFragment.DraftsChangeListener {
    /**
     * Only the drafts button uses this named code; the other entry points pass 347, 346, 348 and
     * 325 as literals, so each permission request can be told apart.
     */
    private static final int DRAFT_PERMISSION_REQUEST_CODE = 3401;
    private static final int MAX_AD_RETRIES = 3;
    private ImageView lastDraftView;
    /**
     * Replaced by a new empty list in each task's onPreExecute and filled in onPostExecute, so it
     * is only touched on the UI thread.
     */
    private List<Draft> drafts;
    /**
     * Set true after the first load completes and never reset here, so the entry points start a
     * load of their own only until then.
     */
    private boolean draftsLoaded = false;
    private int adFailCount = 0;

    /**
     * Asks for three native ads in one loadAds call and hands each one that arrives to the
     * NativeAdManager singleton.
     */
    private void loadNativeAd() {
        new AdLoader.Builder(this.requireContext(), this.getString(R.string.ad_native_advanced_id)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                NativeAdManager.getInstance().setNativeAd(nativeAd);
                adFailCount++;
            }
        }).withAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                HomeFragment.this.adFailCount = 3;
            }
        }).build().loadAds((new AdRequest.Builder()).build(), 3);

    }

    /**
     * Request code 347. The callback path opens the studio without the drafts check that the
     * direct path does below.
     */
    private void openStudio() {
        if (!PermissionHelper.requestStoragePermission(requireActivity(), requestCode -> {
            addFragmentSafely(StudioFragment.newInstance(), R.id.main_container, 1);
            AdsHelper.showInterstitial();
        }, 347, true)) {
            return;
        }

        if (!draftsLoaded)
            reloadDrafts();
        addFragmentSafely(StudioFragment.newInstance(), R.id.main_container, 1);
        AdsHelper.showInterstitial();
    }

    /**
     * Registered on the activity in initViews and unregistered in onDestroy; every matching
     * broadcast triggers a full reload.
     */
    private BroadcastReceiver draftChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadDrafts();
        }
    };

    @Override
    public void initViews() {
        // dùng Broadcast Receiver để bắt thay đổi danh sách draft
        requireActivity().registerReceiver(draftChangedReceiver, new IntentFilter("MusicVideoMakerkey_draft_list_changed"));

        lastDraftView = (ImageView) findViewById(R.id.iv_last_draft);
        lastDraftView.setOnClickListener(this);

        findViewById(R.id.iv_create_video).setOnClickListener(this);
        findViewById(R.id.iv_edit_video).setOnClickListener(this);
        findViewById(R.id.iv_edit_photo).setOnClickListener(this);
        findViewById(R.id.iv_studio).setOnClickListener(this);
        findViewById(R.id.view_draft).setOnClickListener(this);


        // Fills the on-screen ad slot now, while loadNativeAd separately requests ads for
        // NativeAdManager.
        showNativeAd();
        loadNativeAd();
        // Without both permissions no load starts here; the first load then comes from an entry
        // point, the broadcast or onChanged.
        if (PermissionHelper.hasPermissions(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            reloadDrafts();
        }

    }

    public void reloadDrafts() {
        // Each call starts a fresh task on the shared pool, so overlapping calls run in parallel
        // and whichever finishes last decides the list and the preview.
        new LoadDraftsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * onPreExecute runs on the UI thread before doInBackground, so the list exists before
     * onPostExecute fills it.
     */
    private class LoadDraftsTask extends AsyncTask<Void, Void, List<Draft>> {

        @Override
        protected List<Draft> doInBackground(Void... voids) {
            // Runs on a pool thread; requireContext throws IllegalStateException if the fragment
            // has been detached by then.
            return MediaDatabaseHelper.getInstance(requireContext()).getDrafts();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            drafts = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<Draft> loaded) {
            super.onPostExecute(loaded);
            // The query can finish after the fragment has left; without this return,
            // requireContext and the image view below would be used on a detached fragment.
            if (!isAdded()) {
                return;
            }
            // Copies into the list that this task's onPreExecute created.
            drafts.clear();
            drafts.addAll(loaded);
            draftsLoaded = true;
            // Shows the preview image of the first draft in the order getDrafts returns. An empty
            // list falls back to the preview_draft placeholder.
            if (drafts.size() > 0) {
                Glide.with(requireContext())
                        .load(drafts.get(0).imagePreview)
                        .into(lastDraftView);
            } else {
                lastDraftView.setImageResource(R.drawable.preview_draft);
            }
        }
    }

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static HomeFragment newInstance() {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The iv_no_ads placeholder is hidden once the ad loads and shown again if it fails.
     */
    private void showNativeAd() {
        ImageView ivNoAd = (ImageView) findViewById(R.id.iv_no_ads);
        NativeAdLoader nativeAdLoader = new NativeAdLoader.Builder(requireContext())
                .setContainer((FrameLayout) findViewById(R.id.layout_ads))
                .setLayout(R.layout.layout_ad_native)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build();
        nativeAdLoader.load();
        nativeAdLoader.setListener(new NativeAdLoader.AdStateListener() {
            @Override
            public void onAdLoaded() {

                ivNoAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed(int i) {
                ivNoAd.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests no permission itself; openCreateVideo calls it only after its own request. The
     * banner shows for the first five launches: a launch count of 5 shows it, 6 hides it.
     */
    private void openPhotoSelect() {
        if (!draftsLoaded) {
            reloadDrafts();
        }
        MyApplication.isAdShowing = false;
        addFragmentSafely(PhotoSelectFragment.newInstance(-1, PhotoSelectFragment.TYPE_NONE, 0), R.id.main_container, 1);
        if (SettingsHelper.getLaunchCount(requireContext()) <= 5) {
            ((MainActivity) requireActivity()).setBannerVisible(true);
        } else {
            ((MainActivity) requireActivity()).setBannerVisible(false);
        }
    }

    /**
     * Request code 346. Unlike the other screens, the editor replaces this fragment in the
     * container instead of being added on top of it.
     */
    private void openEditVideo() {

        if (!PermissionHelper.requestStoragePermission(requireActivity(), requestCode -> {
            if (!draftsLoaded) {
                reloadDrafts();
            }
            replaceFragmentSafely(VideoEditorFragment.newInstance(), R.id.main_container, 1);
        }, 346, true)) {
            return;
        }

        if (!draftsLoaded) {
            reloadDrafts();
        }
        replaceFragmentSafely(VideoEditorFragment.newInstance(), R.id.main_container, 1);
    }

    /**
     * Request code that ties the photo editor launched below to the branch in onActivityResult.
     */
    private static final int PHOTO_EDIT_RESULT = 415;

    /**
     * Request code 348. The extra selects the TYPE_PHOTO_MV mode of the photo editor on both
     * paths.
     */
    private void openEditPhoto() {
        if (!PermissionHelper.requestStoragePermission(requireActivity(), requestCode -> {
            if (!draftsLoaded) reloadDrafts();
            Intent photoActivity = new Intent(requireContext(), EditPhotoMVActivity.class);
            photoActivity.putExtra("com.ralviria.edit.PHOTO_TYPE", EditPhotoMVActivity.TYPE_PHOTO_MV);
            startActivityForResult(photoActivity, PHOTO_EDIT_RESULT);
        }, 348, true)) {
            return;
        }

        if (!draftsLoaded) {
            reloadDrafts();
        }
        Intent photoActivity = new Intent(requireContext(), EditPhotoMVActivity.class);
        photoActivity.putExtra("com.ralviria.edit.PHOTO_TYPE", EditPhotoMVActivity.TYPE_PHOTO_MV);
        startActivityForResult(photoActivity, PHOTO_EDIT_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the photo editor is handled; other results and request
        // codes stop after the super call.
        if (requestCode == PHOTO_EDIT_RESULT && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("key_photo_path");
            String title = data.getStringExtra("key_photo_title");
            // mở màn save ảnh vừa save
            if (path != null && title != null) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.path = path;
                mediaItem.title = title;
                mediaItem.createdAt = System.currentTimeMillis();
                // File.length returns 0 if nothing exists at the path, so the stored size is 0
                // then.
                mediaItem.size = new File(mediaItem.path).length();
                // The insert id is only logged; the save screen opens whatever it is.
                long insertId = MediaDatabaseHelper.getInstance(requireContext()).insertImage(mediaItem);
                AppLog.log("xxx result add image: " + insertId);
                addFragmentSafely(SaveImageFragment.newInstance(mediaItem.path, false), R.id.main_container, 1);
            }

        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Passes this fragment as the DraftsChangeListener, so edits made in the drafts list
            // come back through onChanged.
            case R.id.iv_last_draft:
                if (!PermissionHelper.requestStoragePermission(
                        requireActivity(), requestCode -> {
                            if (!draftsLoaded) {
                                reloadDrafts();
                            }
                            addFragmentSafely(DraftsFragment.newInstance(HomeFragment.this), R.id.main_container, 1);
                        }, DRAFT_PERMISSION_REQUEST_CODE, true)) {
                    return;
                }

                if (!draftsLoaded) {
                    reloadDrafts();
                }
                addFragmentSafely(DraftsFragment.newInstance(HomeFragment.this), R.id.main_container, 1);
                break;
            case R.id.iv_create_video:
                openCreateVideo();
                break;
            case R.id.iv_edit_video:
                openEditVideo();
                break;
            case R.id.iv_edit_photo:
                openEditPhoto();
                break;
            case R.id.iv_studio:
                openStudio();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Called through the DraftsChangeListener handed to DraftsFragment; reloads so the preview
     * follows the edited list.
     */
    @Override
    public void onChanged() {
        reloadDrafts();
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when initViews did not run; the catch keeps onDestroy going to
        // super.
        try {
            requireActivity().unregisterReceiver(draftChangedReceiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onDestroy();
    }

    private void openCreateVideo() {
        // Request code 325. On grant, the callback opens the photo picker, which itself reloads
        // drafts when needed.
        if (!PermissionHelper.requestStoragePermission(requireActivity(), requestCode -> openPhotoSelect(), 325, true)) {
            return;
        }

        // Direct path when permission is already held; openPhotoSelect repeats the same drafts
        // check.
        if (!draftsLoaded) {
            reloadDrafts();
        }
        openPhotoSelect();
    }


}
