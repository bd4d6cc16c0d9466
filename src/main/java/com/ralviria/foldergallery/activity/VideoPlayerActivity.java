package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * Plays the video at key_video_path full screen with the platform's controls, its title
 * (key_video_title) above it. Started single-top: a new video sent while it is on top replaces
 * the one playing.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private VideoView videoView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(player -> videoView.start());
        play(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        play(intent);
    }

    private void play(Intent intent) {
        titleView.setText(intent.getStringExtra("key_video_title"));
        videoView.setVideoPath(intent.getStringExtra("key_video_path"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
