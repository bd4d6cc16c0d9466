/*
 * Result screen for a finished video. It shows a preview frame loaded by Glide from the video
 * path, plays the video in VideoPlayerActivity, and shares it through ACTION_SEND aimed at a
 * single app. initViews reads the arguments set by newInstance, wires each button and loads a
 * native ad into the banner. The toolbar's back action overlays an ExitVideoPlayFragment instead
 * of leaving. Depending on playType, the home button either restarts MainActivity or clears the
 * back stack down to HomeFragment. Each time the fragment is destroyed, an interstitial is shown.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bsoft.core.AdsHelper;
import com.bsoft.core.NativeAdLoader;
import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.activity.MainActivity;
import com.ralviria.foldergallery.activity.VideoPlayerActivity;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;

import app.core.FileUriHelper;
import app.core.MediaDatabaseHelper;

public class VideoPlayerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * playType values: TYPE_FROM_HOME makes the home button restart MainActivity, and any other
     * value clears the back stack down to HomeFragment.
     */
    public static final int TYPE_FROM_HOME = 0;
    public static final int TYPE_FROM_EDITOR = 1;

    private String videoPath;
    private ImageView previewImage;
    private int playType = TYPE_FROM_HOME;
    /**
     * Draft row id; the home button deletes only ids above 0, and a missing argument reads as -1.
     */
    private int draftId = 0;

    private void loadAds() {
        // The banner container is shown once a native ad loads and is hidden if loading fails.
        final FrameLayout adBanner = (FrameLayout) findViewById(R.id.fl_ad_banner);
        NativeAdLoader helper = new NativeAdLoader.Builder(getContext())
                .setContainer(adBanner)
                .setLoadingLayout(R.layout.layout_ads_progress)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build();
        helper.load();
        helper.setListener(new NativeAdLoader.Listener() {
            @Override
            public void onAdLoaded() {
                adBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(int error) {
                adBanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the three values as fragment arguments so they survive recreation; initViews reads
     * them back under the same keys.
     */
    public static VideoPlayerFragment newInstance(String path, int type, int draftId) {
        Bundle args = new Bundle();
        args.putString("key_video_path", path);
        args.putInt("key_type_play_video", type);
        args.putInt("key_draft_id",draftId);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        videoPath = getArguments().getString("key_video_path");
        playType = getArguments().getInt("key_type_play_video");
        // The defaults differ: a missing type reads as 0, which is TYPE_FROM_HOME, while a missing
        // draft id reads as -1.
        draftId = getArguments().getInt("key_draft_id",-1);
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        Glide.with(this)
                .load(videoPath)
                .into(previewImage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            // When an ExitVideoPlayFragment already occupies main_container, the navigation tap
            // is ignored.
            Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
            if(!(fragment instanceof ExitVideoPlayFragment)){
                popBackStackSafely();
            }
        });

        findViewById(R.id.iv_home).setOnClickListener(view -> {
            if(playType ==  TYPE_FROM_HOME){
                // Deletes only positive ids, so both 0 and the -1 default skip the database.
                if(draftId > 0) {
                    MediaDatabaseHelper.getInstance(requireContext()).deleteDraft(draftId);
                }
                Intent intent = new Intent(requireContext(), MainActivity.class);
                intent.putExtra("key_open_home_fragment",true);
                // NEW_TASK together with CLEAR_TASK finishes the activities already in the task,
                // so MainActivity starts alone with key_open_home_fragment set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else {
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                // popBackStack only queues a pop, so the count stays the same through the loop,
                // one pop is queued per entry, and then HomeFragment replaces the container.
                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    fm.popBackStack();
                }
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, HomeFragment.newInstance(), HomeFragment.class.getName())
                        .commitAllowingStateLoss();
            }
        });

        findViewById(R.id.btn_share_fb).setOnClickListener(this);
        findViewById(R.id.btn_share_youtube).setOnClickListener(this);
        findViewById(R.id.btn_share_twitter).setOnClickListener(this);
        findViewById(R.id.btn_share_insta).setOnClickListener(this);
        findViewById(R.id.btn_whatapps).setOnClickListener(this);
        findViewById(R.id.btn_pinterest).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);


        loadAds();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_share_fb:
                shareVideoTo(getContext(), "com.facebook.katana");
                break;
            case R.id.btn_share_youtube:
                shareVideoTo(getContext(), "com.google.android.youtube");
                break;
            case R.id.btn_share_twitter:
                shareVideoTo(getContext(), "com.twitter.android");
                break;

            case R.id.btn_share_insta:
                shareVideoTo(getContext(), "com.instagram.android");
                break;

            case R.id.btn_whatapps:
                shareVideoTo(getContext(), "com.whatsapp");
                break;

            case R.id.btn_pinterest:
                shareVideoTo(getContext(), "com.pinterest");
                break;

            // Opens the full player with the path, using the file name as its title; SINGLE_TOP
            // reuses a VideoPlayerActivity that is already on top.
            case R.id.iv_play: {
                Intent intent = new Intent(requireActivity(), VideoPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("key_video_path", videoPath);
                intent.putExtra("key_video_title", new File(videoPath).getName());
                startActivity(intent);
            }
            break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onDestroy() {
        // The interstitial is requested before super.onDestroy runs.
        AdsHelper.showInterstitial();
        super.onDestroy();
    }

    @Override
    public void popBackStackSafely() {
        // Rather than popping, this adds ExitVideoPlayFragment over this fragment with fade
        // animations and records it on the back stack, so a back press removes the overlay and
        // returns here.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.main_container, ExitVideoPlayFragment.newInstance(playType, draftId), VideoPlayerFragment.class.getName())
                .addToBackStack(VideoPlayerFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * setPackage limits the chooser to matching targets in packageName; the video goes as
     * EXTRA_STREAM using the URI built by FileUriHelper from videoPath.
     */
    public void shareVideoTo(Context context, String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setPackage(packageName);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUriForFile(context, new File(videoPath)));
        Intent sender = Intent.createChooser(shareIntent, getString(R.string.share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sender);
    }
}
