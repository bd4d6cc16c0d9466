package com.ralviria.foldergallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.fragment.ThugLifeFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import app.core.MediaUtils;

/**
 * Shows the photo at key_photo_path full screen; its image view carries the transition name
 * "profile" shared with the thumbnail that opened it. The container view_add_fragment_edit lies
 * over the image for the editor, which the edit action opens on the photo shown.
 */
public class PreviewPhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);
        ImageView photoView = findViewById(R.id.iv_photo);
        Glide.with(this).load(getIntent().getStringExtra("key_photo_path")).into(photoView);
        findViewById(R.id.btn_edit_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });
    }

    /**
     * Adds the sticker editor for the photo shown; it pops itself when it closes or saves.
     */
    private void openEditor() {
        Bundle args = new Bundle();
        args.putString(MediaUtils.FILE_PATH_EXTRA, getIntent().getStringExtra("key_photo_path"));
        ThugLifeFragment editor = new ThugLifeFragment();
        editor.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.view_add_fragment_edit, editor, ThugLifeFragment.class.getSimpleName())
                .addToBackStack(ThugLifeFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }
}
