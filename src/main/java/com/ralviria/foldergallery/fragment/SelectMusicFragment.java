/*
 * Lets the user pick an audio track, preview it, trim it to a start–end range and save that range
 * as a new mp3 for the host activity. A track comes from one of three tabbed MusicListFragment
 * pages or from the system file picker, and playSelectedMusic loads it into the single MediaPlayer
 * and resets the range. The seek bar and the four ±1 s buttons keep startTime and endTime
 * (milliseconds) in step with the labels and the player, while playbackChecker pauses playback
 * once it passes endTime. The select button runs an ffmpeg cut of that range, and on success the
 * result goes to FolderStore, the host's MusicSelectListener and the saved recent list before the
 * screen pops. initViews must create the player before any playback or range change.
 */
package com.ralviria.foldergallery.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.AppConstants;
import app.core.AppLog;
import app.core.DecodeException;
import app.core.FfmpegCallback;
import app.core.FfmpegException;
import app.core.FfmpegRunner;
import app.StoragePaths;
import app.core.FolderStore;
import app.core.NoOpCallback;
import app.core.PrefsUtil;
import app.core.ThumbnailCache;
import com.bsoft.core.BannerAd;
import com.google.android.material.tabs.TabLayout;
import com.ralviria.foldergallery.custom.RangeSeekBar;
import com.ralviria.foldergallery.model.MusicTrack;
import com.ralviria.foldergallery.model.RecentMusic;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SelectMusicFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Implemented by the host activity; onSuccess casts requireActivity() to it and passes the cut
     * file with the chosen start and end in milliseconds.
     */
    public interface MusicSelectListener {
        void onMusicSelected(MusicTrack music, long start, long end);
    }

    private SearchView searchView;
    private ViewPager viewPager;
    private TextView startTimeView, endTimeView;
    private TextView durationView;
    private RangeSeekBar<Integer> rangeSeekBar;

    /**
     * Length of the loaded track in milliseconds, set by initRangeSeekBar; it caps endTime in the
     * plus-end button.
     */
    private int totalDuration;
    /**
     * Selected range in milliseconds, kept so that 0 <= startTime <= endTime <= totalDuration by
     * the seek bar, the buttons and initRangeSeekBar.
     */
    private int startTime, endTime;
    private int clipDuration;

    private MusicTrack selectedMusic;

    private Handler handler = new Handler();

    /**
     * Polls every 500 ms while a range plays and pauses once the position reaches endTime, so
     * playback can overshoot by up to one poll; e.g. with endTime 20000, a check at 19800 reposts
     * and one at 20300 pauses.
     */
    private Runnable playbackChecker = new Runnable() {
        @Override
        public void run() {
                if (mediaPlayer.getCurrentPosition() >= endTime) {
                    pauseMusic();
                    rangeEndReached = true;
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 500);
            }
        }
    };

    private View playingLayout;
    private TextView titleView;
    private ImageView playPauseButton;
    private MediaPlayer mediaPlayer;
    /**
     * Set when playbackChecker stops at endTime; playMusic then restarts from startTime instead of
     * resuming where it stopped.
     */
    private boolean rangeEndReached = false;
    private boolean playError = false;

    private FfmpegRunner ffmpeg;
    /**
     * True from the start of a cut until ffmpeg fails; it blocks a second tap on the select button
     * from launching another cut.
     */
    private boolean processing = false;
    private static final int REQUEST_PICK_AUDIO = 1232;
    private ProgressDialog progressDialog;
    /**
     * Set after a successful cut while the fragment is paused, so onResume can pop the screen
     * then.
     */
    private boolean musicSaved = false;
    private String outputTitle;
    private String outputPath;

    /**
     * Index of the page shown before a swipe, needed because onPageSelected only reports the new
     * page.
     */
    private int currentPage = 0;

    public static SelectMusicFragment newInstance() {
        return new SelectMusicFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the music folder if needed and puts a .nomedia file in it, which tells the
        // Android media scanner to skip that folder.
        String musicFolder = StoragePaths.getMusicDirPath();
        File mediaFile = new File(musicFolder);
        if (!mediaFile.exists()) {
            mediaFile.mkdirs();
        }

        mediaFile = new File(musicFolder, ".nomedia");
        if(!mediaFile.exists()) {
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_music, container, false);
    }

    @Override
    public void initViews() {
        // The ffmpeg binary load starts here so it is under way before the user can tap the select
        // button.
        ffmpeg = FfmpegRunner.getInstance(getContext());
        loadFfmpegBinary();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStackSafely();
            }
        });

        toolbar.inflateMenu(R.menu.menu_select_music);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the system chooser for any audio type; the picked file arrives in
                // onActivityResult under REQUEST_PICK_AUDIO. Returning false for every item leaves
                // other handling of menu clicks in place.
                if (item.getItemId() == R.id.action_choose_file) {
                    Intent intent = new Intent();
                    intent.setType("audio/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_music)), REQUEST_PICK_AUDIO);
                }
                return false;
            }
        });

        MenuItem searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterMusic(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterMusic(newText);
                return true;
            }
        });

        BannerAd.create(requireActivity(), (FrameLayout) findViewById(R.id.layout_ad_banner))
            .setAdUnitId(getString(R.string.admob_banner_id))
            .load();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        MusicPagerAdapter adapter = new MusicPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // The filter is cleared on the page being left, found through currentPage before it is
            // overwritten, so returning to that page shows its full list.
            @Override
            public void onPageSelected(int position) {
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
                MusicListFragment fragment = getPageFragment(currentPage);
                if (fragment != null) {
                    fragment.filterMusic("");
                }
                currentPage = position;
            }
        });

        // A limit of 2 keeps all three pages alive, so getPageFragment can find the recent page
        // even while another tab is showing.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // The library tab opens first only when the preference asks for it; otherwise the pager
        // stays on the recent tab at index 0.
        if (PrefsUtil.shouldOpenLibraryTab(requireContext())) {
            viewPager.setCurrentItem(MusicPagerAdapter.PAGE_LIBRARY);
        }

        playingLayout = findViewById(R.id.layout_music_playing);
        titleView = (TextView) findViewById(R.id.music_title);
        playPauseButton = (ImageView) findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseMusic();
                } else {
                    playMusic();
                }
            }
        });

        rangeSeekBar = (RangeSeekBar<Integer>) findViewById(R.id.ranger_seek_bar);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Any drag pauses playback, and the player then seeks to the new start so the next
                // play begins inside the range.
                if (mediaPlayer.isPlaying()) {
                    pauseMusic();
                }

                startTime = minValue;
                endTime = maxValue;

                startTimeView.setText(StoragePaths.formatTime(startTime));
                endTimeView.setText(StoragePaths.formatTime(endTime));
                durationView.setText(StoragePaths.formatTime(endTime - startTime));

                mediaPlayer.seekTo(startTime);

                // A zero-length range only warns here; playMusic and the select button refuse it
                // later.
                if (maxValue - minValue == 0) {
                    Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
                }
            }
        });

        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        durationView = (TextView) findViewById(R.id.text_duration);

        findViewById(R.id.btn_select_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no track or a cut already running, a playback error, then a
                // range of zero or less; processing is set before the range check and cleared
                // again if it fails.
                if (selectedMusic == null || processing) {
                    return;
                }

                if (playError) {
                    Toast.makeText(requireContext(), R.string.msg_music_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                processing = true;
                clipDuration = endTime - startTime;
                if (clipDuration <= 0) {
                    processing = false;
                    Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mediaPlayer.isPlaying()) {
                    pauseMusic();
                }

                // The output name comes from StoragePaths and gets an .mp3 extension; the fragment
                // fields outputPath and outputTitle carry it to the ffmpeg callbacks.
                CharSequence outputName = StoragePaths.generateAudioFileName();
                String extension = ".mp3";
                outputPath = buildOutputPath(outputName, extension);
                String title = selectedMusic.title;
                // A track without a title is named after its file, e.g. "/music/song.mp3" gives
                // "song.mp3".
                if (title == null) {
                    File file = new File(selectedMusic.path);
                    title = file.getName();
                }
                outputTitle = title;
                String[] command;
                // "-ss" and "-t" take the range start and its length, e.g. startTime 15000 with
                // endTime 45000 gives a 30000 ms clip starting at 15 s; "-map 0:a -c copy" keeps
                // only the audio streams and copies them without re-encoding.
                if (outputPath.contains(".mp3")) {
                    command = new String[]{"-i", selectedMusic.path, "-ss", StoragePaths.formatDuration(startTime), "-t", StoragePaths.formatDuration(clipDuration), "-map", "0:a", "-c", "copy", outputPath};
                } else {
                    command = new String[]{"-i", selectedMusic.path, "-ss", StoragePaths.formatDuration(startTime), "-t", StoragePaths.formatDuration(clipDuration), outputPath};
                }

                // A non-cancellable spinner blocks the screen until onSuccess, onFailure or the
                // launch error path dismisses it.
                progressDialog = new ProgressDialog(requireContext());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle(R.string.progress_dialog_saving);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                runFfmpeg(command);
            }
        });

        findViewById(R.id.btn_minus_start).setOnClickListener(this);
        findViewById(R.id.btn_minus_end).setOnClickListener(this);
        findViewById(R.id.btn_plus_start).setOnClickListener(this);
        findViewById(R.id.btn_plus_end).setOnClickListener(this);

        // The single player is created here and reused for every track through reset in
        // playSelectedMusic; onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPauseButton.setImageResource(R.drawable.ic_play);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a Uri and path is handled; a cancelled pick does nothing,
        // and a missing Uri or path shows the unsupported-file toast.
        if (requestCode == REQUEST_PICK_AUDIO && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null && data.getData().getPath() != null) {
                String filePath = null;
                try {
                    Uri uri = data.getData();
                    String path = uri.getPath();
                    // An empty result from resolvePath falls back to resolving the content Uri.
                    // Any exception leaves filePath null, and the next check then rejects it.
                    String resolvedPath = StoragePaths.resolvePath(path);
                    if (!resolvedPath.equals("")) {
                        filePath = resolvedPath;
                    } else {
                        filePath = StoragePaths.getPathFromUri(requireContext(), data.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A path that could not be resolved, or one with any of the listed audio or
                    // video extensions, is rejected before any metadata is read.
                    if (filePath == null || filePath.endsWith(".ac3") || filePath.endsWith(".amr") || filePath.endsWith(".ape") || filePath.endsWith(".mp4") || filePath.endsWith(".avi") || filePath.endsWith(".flv") || filePath.endsWith(".3gp") || filePath.endsWith(".mkv") || filePath.endsWith(".webm")) {
                        Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
                    } else {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        Integer duration;
                        String musicTitle;
                        try {
                            retriever.setDataSource(filePath);
                            musicTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            if (TextUtils.isEmpty(musicTitle)) {
                                musicTitle = filePath.substring(filePath.lastIndexOf("/") + 1);
                            }
                            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // Duration comes from metadata in milliseconds; a missing value makes
                            // Integer.valueOf throw, which lands in the catch below.
                            duration = Integer.valueOf(durationStr);
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                            retriever.release();
                            // On any metadata failure the duration becomes 0 and the title is the
                            // file name without its extension, e.g. "/sdcard/a/song.ogg" gives
                            // "song"; a name without a dot makes substring throw, and the outer
                            // catch shows the unsupported toast.
                            duration = 0;
                            musicTitle = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                        }
                        // A picked file gets id -1 and then follows the same playback path as a
                        // list item.
                        playSelectedMusic(new MusicTrack(-1, musicTitle, filePath, duration));
                    }
                } catch (Exception e) {
                    Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button pauses first, and all four end by seeking to startTime, so the next play
        // starts inside the new range.
        if (mediaPlayer.isPlaying()) {
            pauseMusic();
        }
        switch (v.getId()) {
            case R.id.btn_minus_start:
                // Start moves 1 s earlier but not below 0, e.g. 500 becomes -500 and is clamped to
                // 0.
                startTime -= 1000;
                if (startTime < 0) {
                    startTime = 0;
                }
                rangeSeekBar.setSelectedMinValue(startTime);
                startTimeView.setText(StoragePaths.formatTime(startTime));
                mediaPlayer.seekTo(startTime);
                break;
            // btn_minus_end moves the end 1 s earlier, and btn_plus_end below moves it 1 s later.
            case R.id.btn_minus_end:
                endTime -= 1000;
                if (endTime < startTime) {
                    endTime = startTime;
                }
                rangeSeekBar.setSelectedMaxValue(endTime);
                endTimeView.setText(StoragePaths.formatTime(endTime));
                break;
            case R.id.btn_plus_start:
                // Start moves 1 s later but not past the end, e.g. start 9000 with end 9500
                // becomes 10000, is clamped to 9500 and triggers the zero-length toast.
                startTime += 1000;
                if (startTime > endTime) {
                    startTime = endTime;
                }
                rangeSeekBar.setSelectedMinValue(startTime);
                startTimeView.setText(StoragePaths.formatTime(startTime));
                mediaPlayer.seekTo(startTime);
                break;
            case R.id.btn_plus_end:
                // End moves 1 s later but not past the track length.
                endTime += 1000;
                if (endTime > totalDuration) {
                    endTime = totalDuration;
                }
                rangeSeekBar.setSelectedMaxValue(endTime);
                endTimeView.setText(StoragePaths.formatTime(endTime));
                break;
        }

        durationView.setText(StoragePaths.formatTime(endTime - startTime));
        mediaPlayer.seekTo(startTime);

        if (endTime - startTime == 0) {
            Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        if (searchView != null) {
            searchView.clearFocus();
        }

        // The pending checker is removed before the player is released, so it cannot run against a
        // released player.
        handler.removeCallbacks(playbackChecker);

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        mediaPlayer.reset();
        mediaPlayer.release();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchView != null) {
            searchView.clearFocus();
        }
        // Finishes the deferred pop from a cut that succeeded while this fragment was paused.
        if (musicSaved) {
            popBackStackSafely();
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen pauses playback but keeps the position and range.
        pauseMusic();
        super.onStop();
    }

    @Override
    public void popBackStackSafely() {
        searchView.clearFocus();
        super.popBackStackSafely();
    }

    public void clearSearchFocus() {
        searchView.clearFocus();
    }

    /**
     * Builds the three tabs in fixed order: recent, library and my music, each a MusicListFragment
     * of the matching type.
     */
    private class MusicPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        static final int PAGE_RECENT = 0;
        static final int PAGE_LIBRARY = 1;
        static final int PAGE_MY_MUSIC = 2;
        static final int PAGE_COUNT = 3;

        MusicPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case PAGE_RECENT:
                    return getString(R.string.recent);
                case PAGE_LIBRARY:
                    return getString(R.string.library);
                case PAGE_MY_MUSIC:
                    return getString(R.string.my_music);
                default:
                    return null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PAGE_RECENT:
                    return MusicListFragment.newInstance(MusicListFragment.TYPE_RECENT);
                case PAGE_LIBRARY:
                    return MusicListFragment.newInstance(MusicListFragment.TYPE_BUILTIN);
                case PAGE_MY_MUSIC:
                    return MusicListFragment.newInstance(MusicListFragment.TYPE_LOCAL);
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    /**
     * Passes the search text to the page now shown; nothing happens if that page has not been
     * created yet.
     */
    private void filterMusic(String query) {
        MusicListFragment fragment = getPageFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.filterMusic(query);
        }
    }

    /**
     * Shows or hides every item in the menu except the given one, which keeps its current
     * visibility.
     */
    private void setMenuItemsVisible(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != exception) {
                menuItem.setVisible(visible);
            }
        }
    }

    /**
     * Resets the range to the whole track, e.g. a length of 185000 sets start 0, end 185000 and
     * both time labels to the full length.
     */
    private void initRangeSeekBar(String filePath) {
        totalDuration = StoragePaths.getVideoDuration(filePath);
        rangeSeekBar.setRangeValues(0, totalDuration);
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(totalDuration);

        startTime = 0;
        endTime = totalDuration;

        startTimeView.setText("00:00");
        endTimeView.setText(StoragePaths.formatTime(totalDuration));
        durationView.setText(StoragePaths.formatTime(totalDuration));
    }

    /**
     * Creates the output folder if needed; an existing file with the same name is passed to
     * ThumbnailCache.delete before its absolute path is returned.
     */
    private String buildOutputPath(CharSequence name, String extension) {
        String outputFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.musicFolder;
        File mediaFile = new File(outputFolder);
        if (!mediaFile.exists()) {
            mediaFile.mkdirs();
        }
        mediaFile = new File(outputFolder, name + extension);
        if (mediaFile.exists()) {
            ThumbnailCache.delete(mediaFile);
        }
        return mediaFile.getAbsolutePath();
    }

    /**
     * Starts the cut asynchronously; the dialog and the processing flag stay set until a callback
     * or the launch error path clears them.
     */
    private void runFfmpeg(String[] params) {
        try {
            ffmpeg.execute(params, new FfmpegCallback() {
                @Override
                public void onStart() {
                    AppLog.logDebug("mirel", "onStart");
                }

                @Override
                public void onProgress(String message) {
                    AppLog.logDebug("mirel", " onpro" + message);
                }

                @Override
                public void onFailure(String message) {
                    // A failed cut deletes any partial output and frees the select button for
                    // another try.
                    processing = false;
                    new File(outputPath).delete();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getContext(), getString(R.string.choose_other_file), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {
                    AppLog.logError( "xxx Success " + message);
                    // A screen turned during the cut has replaced this fragment: nothing is kept.
                    if (!isAdded()) {
                        new File(outputPath).delete();
                        return;
                    }
                    // Set before any other step so that, if the fragment is paused now, onResume
                    // pops the screen later.
                    musicSaved = true;
                    // The first FolderStore entry is replaced: its file is deleted unless it is
                    // the default music file in the music folder, it is removed, and the new clip
                    // is added.
                    int recentSize = FolderStore.getInstance().size();
                    if (recentSize > 0) {
                        String previousPath = FolderStore.getInstance().get(0).path;
                        String defMusicPath = new File(StoragePaths.getMusicDirPath(), "Default music1.mp3").getAbsolutePath();
                        if (!previousPath.equals(defMusicPath)) {
                            File file = new File(previousPath);
                            file.delete();
                        }
                        FolderStore.getInstance().removeAt(0);
                    }
                    RecentMusic recentMusic = new RecentMusic(outputTitle, outputPath, clipDuration);
                    FolderStore.getInstance().add(recentMusic);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // The host gets the trimmed file with id 0 and the clip length, plus the range
                    // it came from.
                    MusicSelectListener selectListener = (MusicSelectListener) requireActivity();
                    selectListener.onMusicSelected(new MusicTrack(0, outputTitle, outputPath, clipDuration), startTime, endTime);
                    // The selected track gets back its full length before it is stored in the
                    // recent list.
                    selectedMusic.duration = totalDuration;
                    // Moves the source track to the front of the recent list, removing its first
                    // earlier entry with the same path, and saves the list; if the recent page
                    // does not exist, the saved list is left as it is.
                    MusicListFragment fragment = getPageFragment(MusicPagerAdapter.PAGE_RECENT);
                    if (fragment != null) {
                        List<MusicTrack> resultList = fragment.getMusicList();
                        for (MusicTrack music : resultList) {
                            if (music.path.equals(selectedMusic.path)) {
                                resultList.remove(music);
                                break;
                            }
                        }
                        resultList.add(0, selectedMusic);
                        PrefsUtil.saveRecentMusic(requireContext(), resultList);
                    }
                    // While isPaused is set the pop waits for onResume, which checks musicSaved.
                    if (!isPaused) {
                        popBackStackSafely();
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FfmpegException e) {
            // Nothing ran: the screen is freed and the user told, as for a failed cut.
            processing = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getContext(), getString(R.string.choose_other_file), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads a track, resets the range to its full length and starts playing from 0; an empty path
     * is ignored. The previous track is stopped first and the player is reset before the new
     * source is set.
     */
    public void playSelectedMusic(MusicTrack music) {
        AppLog.log( "xxx 111111");
        if (TextUtils.isEmpty(music.path)) {
            return;
        }
        AppLog.log( "xxx 22222");
        searchView.clearFocus();
        // Removing the checker here and posting it again after start keeps exactly one checker
        // pending for the new track, whose range end is not reached yet.
        handler.removeCallbacks(playbackChecker);
        rangeEndReached = false;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playPauseButton.setImageResource(R.drawable.ic_play);
        }

        selectedMusic = music;
        if (playingLayout.getVisibility() != View.VISIBLE) {
            playingLayout.setVisibility(View.VISIBLE);
        }
        titleView.setText(music.title);
        initRangeSeekBar(music.path);

        // prepare runs synchronously, so a source that cannot be opened fails here with
        // IOException and sets playError, which blocks play and select until another track loads.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    playError = true;
                    Toast.makeText(requireContext(), R.string.msg_cannot_play_music, Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
            // Clears an error left from an earlier track once this one has started.
            playError = false;

            playPauseButton.setImageResource(R.drawable.ic_pause);
            handler.postDelayed(playbackChecker, 500);
        } catch (IOException e) {
            playError = true;
            Toast.makeText(requireContext(), R.string.msg_cannot_play_music, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Resumes playback unless the track failed to load or the range is empty; after the range end
     * was reached it restarts from startTime and posts the checker again.
     */
    private void playMusic() {
        if (playError) {
            Toast.makeText(requireContext(), R.string.msg_cannot_play_music, Toast.LENGTH_SHORT).show();
            return;
        }

        if (endTime - startTime == 0) {
            return;
        }

        if (rangeEndReached) {
            mediaPlayer.seekTo(startTime);
            rangeEndReached = false;
            mediaPlayer.start();
            handler.postDelayed(playbackChecker, 500);
        } else {
            mediaPlayer.start();
        }

        playPauseButton.setImageResource(R.drawable.ic_pause);
    }

    /**
     * Pauses playback and shows the play icon; the position is kept and playbackChecker stays
     * posted.
     */
    private void pauseMusic() {
        mediaPlayer.pause();
        playPauseButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Asks FfmpegRunner to load its binary with callbacks that do nothing, so failures there are
     * not reported to the user.
     */
    private void loadFfmpegBinary() {
        try {
            ffmpeg.loadBinary(new NoOpCallback() {
                @Override
                public void onFinish() {

                }
            });
        } catch (DecodeException e) {

        }

        try {
            ffmpeg.loadBinary(new NoOpCallback() {
            });
        } catch (DecodeException e) {
            e.printStackTrace();
        }
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and position, so
     * this finds a page without the adapter; it returns null if that page has not been created.
     */
    private MusicListFragment getPageFragment(int position) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        if (fragment instanceof MusicListFragment) {
            return (MusicListFragment) fragment;
        }
        return null;
    }
}
