/*
 * Hosts the photo editing flow and picks its start from the PHOTO_TYPE intent extra. The MV type
 * opens the gallery picker for one photo and waits for its result, while the edit type opens the
 * editor straight on the path passed in the intent. Either way, handleGalleryResult adds the
 * editor fragment to the edit container on the back stack, and showEditFragment can later stack
 * the save screen over it. The back key goes first to whichever known fragment tops that
 * container.
 */
package com.ralviria.foldergallery.edit.photo.make;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bsoft.core.AdsHelper;
import com.bsoft.core.BannerAd;
import com.bstech.gallery.GalleryActivity;
import com.ralviria.foldergallery.fragment.SaveImageFragment;
import com.bstech.gallery.model.PhotoModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.util.ArrayList;

import app.core.CollageMenuFragment;
import app.core.EditPhotoMvFragment;
import app.core.StickerOpacityFragment;

public class EditPhotoMVActivity extends AppCompatActivity {
    public static final int MAX_PHOTO_COUNT = 13;
    public static final int TYPE_PHOTO_EDIT = 2;
    public static final int TYPE_PHOTO_MV = 1;
    private static final int REQUEST_CODE_GALLERY = 1888;
    private ArrayList photoFiles;
    private ArrayList<String> photoPaths;
    private int photoType = TYPE_PHOTO_MV;

    private ArrayList<PhotoModel> photoModels = new ArrayList<>();

    /**
     * Adds one null slot per requested photo; for one photo the list becomes [null], the empty
     * selection the gallery is given.
     */
    private void fillPhotoModels(int numOfPhotos) {
        for (int i = 0; i < numOfPhotos; i++) {
            photoModels.add(null);
        }
    }

    private void handleIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The default 0 matches neither type, so then no screen is started and only the banner
        // loads.
        photoType = intent.getIntExtra("com.ralviria.edit.PHOTO_TYPE", 0);

        // Recreated by the system, the activity has its editor back or still gets the open
        // picker's answer, so neither starts again.
        if (savedInstanceState == null && photoType == TYPE_PHOTO_MV) {
            openGallery(0, 1);
            AdsHelper.showInterstitial();
        } else if (savedInstanceState == null && photoType == TYPE_PHOTO_EDIT) {
            String photoPath = intent.getStringExtra("com.ralviria.edit.KEY_PHOTO_PATH");
            handleGalleryResult(null, photoPath);
        }
        // Runs after setContentView in onCreate, which the lookup of the ad container needs.
        BannerAd.create(this, findViewById(R.id.container_ads_view))
                .setAdUnitId(getString(R.string.admob_banner_ad))
                .load();
    }

    private void openGallery(int currentIndex, int numOfPhotos) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("EXTRA_CURRENT_INDEX_SELECTED", currentIndex);
        intent.putExtra("EXTRA_NUM_OF_PHOTOS", numOfPhotos);
        intent.putExtra("EXTRA_PHOTO_STYPE", photoType);

        // Only index 0 passes this range, so any other index returns without starting the picker.
        if (currentIndex >= 0 && currentIndex < 1) {
            // Slots are filled only while the list is empty, so a later call reuses them instead
            // of growing the list.
            if (photoModels.isEmpty()) {
                fillPhotoModels(numOfPhotos);
            }
            intent.putParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST", photoModels);
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY) {
            // A cancelled or failed pick closes the activity, as there is no photo to edit; an OK
            // result without data does nothing.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    handleGalleryResult(data, null);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Looks at the fragment currently shown in the edit container; each known type handles
        // back in its own way instead of the default pop.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_edit_photo);
        if (fragment instanceof EditPhotoMvFragment) {
            ((EditPhotoMvFragment) fragment).goBack();
        } else if (fragment instanceof StickerOpacityFragment) {
            ((StickerOpacityFragment) fragment).onDone();
        } else if (fragment instanceof CollageMenuFragment) {
            ((CollageMenuFragment) fragment).popBackStackSafely();
        } else if (fragment instanceof SaveImageFragment) {
            ((SaveImageFragment) fragment).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo_mv);
        handleIntent(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds the save screen over the editor rather than replacing it, with a back stack entry so
     * back removes it and shows the editor again; fades play on both enter and pop.
     */
    public void showEditFragment(String filePath, boolean isEdited) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.add(R.id.container_edit_photo, SaveImageFragment.newInstance(filePath, isEdited), SaveImageFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    private void handleGalleryResult(Intent data, String photoPath) {
        if (photoType == TYPE_PHOTO_MV) {

            photoPaths = new ArrayList<>();
            photoFiles = new ArrayList<>();

            // The MV branch needs the gallery's result intent; it is reached only from
            // onActivityResult with non-null data.
            ArrayList<PhotoModel> changedPhotos = data.getParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS");
            for (int i = 0; i < changedPhotos.size(); i++) {
                PhotoModel photoModel = changedPhotos.get(i);
                // Unfilled null slots are skipped, so changed photos [null, A] give paths [A]; at
                // least one non-null photo is needed, since the editor is opened on the first
                // path.
                if (photoModel != null) {
                    photoPaths.add(photoModel.path);
                    photoFiles.add(new File(photoModel.path));
                }
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container_edit_photo,
                            EditPhotoMvFragment.newInstance(photoPaths.get(0), photoType))
                    .addToBackStack(EditPhotoMvFragment.class.getSimpleName())
                    .commit();
        } else if (photoType == TYPE_PHOTO_EDIT) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_edit_photo,
                            EditPhotoMvFragment.newInstance(photoPath, photoType))
                    .addToBackStack(EditPhotoMvFragment.class.getSimpleName())
                    .commit();
        }
    }
}
