/*
 * Offers three exits after a video is played: back to editing, back to home, or dismissal by
 * tapping the main view. newInstance stores the video type and draft id as fragment arguments, and
 * initViews reads them back before it sets the click listeners. When the type equals
 * VideoPlayerFragment.TYPE_FROM_HOME, the choices finish or restart activities. For any other type
 * they act only on the host activity's fragment back stack.
 */
package com.ralviria.foldergallery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.core.MediaDatabaseHelper;

import com.ralviria.foldergallery.activity.MainActivity;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class ExitVideoPlayFragment extends BaseFragment {
    private int videoType = 0;
    private int draftId = 0;

    public static ExitVideoPlayFragment newInstance(int videoType, int draftId) {
        Bundle args = new Bundle();
        args.putInt("key_type_play_video", videoType);
        args.putInt("key_draft_id", draftId);
        ExitVideoPlayFragment fragment = new ExitVideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // Both values default to 0 when missing. A draft id of 0 means no draft is deleted on the
        // home path.
        draftId = getArguments().getInt("key_draft_id", 0);
        videoType = getArguments().getInt("key_type_play_video", 0);

        findViewById2(R.id.view_back_to_edit).setOnClickListener(v -> {
            if (videoType == VideoPlayerFragment.TYPE_FROM_HOME) {
                Intent i = new Intent();
                i.putExtra("key_video_created", true);
                requireActivity().setResult(Activity.RESULT_OK, i);
                requireActivity().finish();
            } else {
                // Two pops are queued: the first removes this fragment and the second removes the
                // entry beneath it.
                requireActivity().getSupportFragmentManager().popBackStack();
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        });

        findViewById2(R.id.view_back_to_home).setOnClickListener(v -> {
            if (videoType == VideoPlayerFragment.TYPE_FROM_HOME) {
                if (draftId > 0) {
                    // Only positive ids are deleted, so with the default 0 this step is skipped.
                    MediaDatabaseHelper.getInstance(requireContext()).deleteDraft(draftId);
                }
                Intent i = new Intent(requireContext(), MainActivity.class);
                i.putExtra("key_open_home_fragment", true);
                // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task and
                // removes the activities of the current one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                // popBackStack only queues a pop, so the entry count does not change during the
                // loop. With 3 entries, 3 pops are queued and the stack is emptied before Home is
                // placed.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                    fragmentManager.popBackStack();
                }
                fragmentManager.beginTransaction().replace(R.id.main_container, HomeFragment.newInstance(), HomeFragment.class.getName()).commit();
            }
        });

        findViewById2(R.id.view_main).setOnClickListener(v -> {
            requireActivity().getSupportFragmentManager().popBackStack();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exit_video_play, container, false);
    }
}
