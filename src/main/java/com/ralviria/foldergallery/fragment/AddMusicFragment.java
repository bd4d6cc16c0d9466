/*
 * Shows the music entry at index 0 of the shared FolderStore and lets the user add or remove it.
 * The add button tells the host activity through Callbacks and then pushes SelectMusicFragment.
 * The delete button removes the file and the store entry. updateMusicInfo refreshes the view on
 * creation, after a delete, and whenever a broadcast with the music-added action arrives, so
 * another screen can update the store and then send that broadcast. The receiver is registered in
 * onViewCreated and unregistered in onDestroy.
 */
package com.ralviria.foldergallery.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bsoft.core.AdsHelper;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;

import app.core.AppLog;
import app.core.FolderStore;
import app.StoragePaths;

public class AddMusicFragment extends Fragment {

    private TextView musicNameView;
    private TextView durationView;
    private View musicLayout;

    public static AddMusicFragment newInstance() {
        Bundle args = new Bundle();
        AddMusicFragment fragment = new AddMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_music, container, false);
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, for example when no view was created; the catch lets super.onDestroy
            // still run.
            requireContext().unregisterReceiver(musicAddedReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private BroadcastReceiver musicAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Any other action is ignored; the filter registered below admits only this one
                // anyway.
                if (intent.getAction().equals("MusicVideoMakeraction_music_added")) {
                    updateMusicInfo();
                }
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        musicNameView = view.findViewById(R.id.tv_music_name);
        durationView = view.findViewById(R.id.tv_music_duration);
        musicLayout = view.findViewById(R.id.view_music);
        // The host activity must implement Callbacks or the cast throws ClassCastException. It is
        // notified before SelectMusicFragment is slid in over main_layout and put on the back
        // stack, so Back returns to this screen.
        view.findViewById(R.id.btn_add_music).setOnClickListener(v -> {
            ((Callbacks) requireActivity()).onAddMusicRequested();
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left,
                            R.anim.animation_left_to_right, R.anim.animation_right_to_left)
                    .add(R.id.main_layout, SelectMusicFragment.newInstance(), SelectMusicFragment.class.getName())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            AdsHelper.showInterstitial();
        });
        view.findViewById(R.id.iv_delete_music).setOnClickListener(v -> {
            // Expects at least one entry in the store, since get(0) fails on an empty one. The
            // bundled default track is never deleted from disk, but its entry at index 0 is still
            // removed.
            String musicPath = FolderStore.getInstance().get(0).path;
            File defaultMusic = new File(StoragePaths.getMusicDirPath(), "Default music1.mp3");
            if (!musicPath.equals(defaultMusic.getAbsolutePath()))
                new File(musicPath).delete();
            FolderStore.getInstance().removeAt(0);
            ((Callbacks) requireActivity()).onMusicDeleted();
            updateMusicInfo();
        });
        updateMusicInfo();
        registerMusicReceiver();
    }

    private void updateMusicInfo() {
        // Each value is guarded by size() >= 1. With no music the layout is hidden and both texts
        // are cleared; otherwise the title and the file's duration, formatted by StoragePaths, are
        // shown.
        AppLog.logError("xxx music title: 111   " + (FolderStore.getInstance().size() >= 1 ? FolderStore.getInstance().get(0).title : ""));
        musicLayout.setVisibility(FolderStore.getInstance().size() >= 1 ? View.VISIBLE : View.GONE);
        musicNameView.setText(FolderStore.getInstance().size() >= 1 ? FolderStore.getInstance().get(0).title : "");
        durationView.setText(FolderStore.getInstance().size() >= 1 ? StoragePaths.formatTime(StoragePaths.getVideoDuration(FolderStore.getInstance().get(0).path)) : "");
    }


    private void registerMusicReceiver() {
        requireContext().registerReceiver(musicAddedReceiver, new IntentFilter("MusicVideoMakeraction_music_added"));
    }

    /**
     * Adds a fragment over the given container with a fade animation, tags it with its class name
     * and puts it on the back stack.
     */
    private void addFragment(int id, Fragment fragment){
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .add(id, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }


    /**
     * Implemented by the host activity: onAddMusicRequested fires before the selection screen
     * opens, and onMusicDeleted fires after entry 0 is removed from the store.
     */
    public interface Callbacks {
        void onAddMusicRequested();
        void onMusicDeleted();
    }
}
