/*
 * Result screen for a saved photo. It loads the image at the path given to newInstance into a
 * preview, fills a native ad slot and routes its buttons through one onClick. Tapping the preview
 * opens PreviewPhotoActivity with the same path, using a shared-element transition where the
 * platform supports it. The share buttons build an ACTION_SEND intent that carries a content URI
 * from FileUriHelper, either limited to one app package or shown through a general chooser. Going
 * back pops the back stack and shows an interstitial if newInstance asked for one.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import com.bsoft.core.AdNativeLoader;
import com.bsoft.core.AdsHelper;
import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.activity.PreviewPhotoActivity;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;

import app.core.FileUriHelper;
import app.StoragePaths;

public class SaveImageFragment extends BaseFragment implements View.OnClickListener {

    private String photoPath;

    private ImageView previewImage;

    private boolean showAdOnExit = false;

    public static SaveImageFragment newInstance(String photo, boolean showAd) {
        Bundle args = new Bundle();
        args.putString("key_photo_path", photo);
        SaveImageFragment fragment = new SaveImageFragment();
        fragment.setArguments(args);
        // The photo path travels in the arguments Bundle, but showAd is written straight to the
        // field, so it is not part of the arguments kept with the fragment's saved state.
        fragment.showAdOnExit=showAd;
        return fragment;
    }

    @Override
    public void initViews() {
        // Read in initViews, which runs from onViewCreated, so photoPath is set before any click
        // handler uses it.
        photoPath = getArguments().getString("key_photo_path");

        previewImage = (ImageView) findViewById2(R.id.iv_preview);
        previewImage.setOnClickListener(
                v -> {
                    // Scene transition animations need Lollipop or later. On those versions the
                    // preview shares the "profile" transition name with the new activity; on older
                    // ones the activity simply starts.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Intent i = new Intent(requireActivity(), PreviewPhotoActivity.class);
                        i.putExtra("key_photo_path", photoPath);
                        startActivity(i,
                                ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(),
                                        previewImage, "profile").toBundle());
                    } else {
                        Intent i = new Intent(requireActivity(), PreviewPhotoActivity.class);
                        i.putExtra("key_photo_path", photoPath);
                        startActivity(i);
                    }
                });
        // Glide loads the file asynchronously and ties the request to the ImageView's lifecycle.
        Glide.with(previewImage)
                .load(photoPath)
                .into(previewImage);

        new AdNativeLoader.Builder(requireContext())
                .setContainer((FrameLayout) findViewById2(R.id.layout_ad_native))
                .setLayout(R.layout.layout_ad_native)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build()
                .load();

        findViewById2(R.id.iv_back).setOnClickListener(this);
        findViewById2(R.id.btn_share_fb).setOnClickListener(this);
        findViewById2(R.id.btn_share_insta).setOnClickListener(this);
        findViewById2(R.id.btn_share_twitter).setOnClickListener(this);
        findViewById2(R.id.btn_share_other).setOnClickListener(this);
        findViewById2(R.id.btn_Save).setOnClickListener(this);
    }


    public void shareOther() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        // The file is shared as a content URI from FileUriHelper rather than a raw path, and the
        // read grant lets the receiving app open it.
        intent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUriForFile(getContext(), new File(photoPath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, this.getString(R.string.share)));
    }

    public void goBack() {
        // popBackStack is asynchronous, so the interstitial below is requested before this screen
        // is actually removed.
        requireActivity().getSupportFragmentManager().popBackStack();
        if(showAdOnExit){
            AdsHelper.showInterstitial();
        }
    }

    /**
     * setPackage limits the intent to one app. The chooser and both NEW_TASK flags let the intent
     * be started from the given Context, which need not be an activity.
     */
    public void shareToApp(Context context, String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setPackage(packageName);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUriForFile(context, new File(photoPath)));
        context.startActivity(Intent.createChooser(shareIntent, getString(R.string.share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                return;
            case R.id.btn_share_fb:
                // Each app-specific share button passes a fixed package name to shareToApp.
                shareToApp(getContext(),"com.facebook.katana");
                return;
            case R.id.btn_share_insta:
                shareToApp(requireContext(),"com.instagram.android");
                return;
            case R.id.btn_share_twitter:
                shareToApp(requireContext(),"com.twitter.android");
                return;
            case R.id.btn_share_other:
                shareOther();
                return;
            case R.id.btn_Save:
                // This button writes no file; it only shows a toast with the save_to text followed
                // by the external folder path.
                Toast.makeText(requireContext(), getString(R.string.save_to)+StoragePaths.getExternalFolderPath(), Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_image, container, false);
    }
}
