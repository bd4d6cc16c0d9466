package com.ralviria.foldergallery.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralviria.foldergallery.fragment.BaseFragment;
import com.ralviria.foldergallery.fragment.HomeFragment;
import com.ralviria.foldergallery.fragment.SplashFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import app.core.MakerKeys;

/**
 * The launcher activity: hosts the app's screens in main_container, starting with the splash, or
 * with Home directly when restarted with key_open_home_fragment, and a banner container below.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            Fragment first = getIntent().getBooleanExtra(MakerKeys.keyOpenHomeFragment, false)
                    ? HomeFragment.newInstance() : SplashFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, first, first.getClass().getName())
                    .commit();
        }
    }

    public void setBannerVisible(boolean visible) {
        findViewById(R.id.layout_main_banner).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHomeEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    public void onBackPressed() {
        // The screen in the container handles back while there is a step to undo; the splash
        // always swallows it. With nothing left to pop, the activity closes.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof SplashFragment || (fragment instanceof BaseFragment
                && getSupportFragmentManager().getBackStackEntryCount() > 0)) {
            ((BaseFragment) fragment).popBackStackSafely();
        } else {
            super.onBackPressed();
        }
    }
}
