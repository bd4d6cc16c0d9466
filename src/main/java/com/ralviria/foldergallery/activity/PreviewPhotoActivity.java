package com.ralviria.foldergallery.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * Shows the photo at key_photo_path full screen; its image view carries the transition name
 * "profile" shared with the thumbnail that opened it. The container view_add_fragment_edit lies
 * over the image for the editor.
 */
public class PreviewPhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);
        ImageView photoView = findViewById(R.id.iv_photo);
        Glide.with(this).load(getIntent().getStringExtra("key_photo_path")).into(photoView);
    }
}
