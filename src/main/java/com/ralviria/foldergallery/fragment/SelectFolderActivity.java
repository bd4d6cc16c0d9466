package com.ralviria.foldergallery.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * Hosts the folder picker for a caller that waits for a result (the merge screen's save dialog).
 * The chosen folder comes back as RESULT_OK with the extra "path_save_file".
 */
public class SelectFolderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_folder);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.select_folder_container, SelectFolderFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Answers the caller with the chosen folder and closes.
     */
    public void finishWithFolder(String path) {
        setResult(RESULT_OK, new Intent().putExtra("path_save_file", path));
        finish();
    }
}
