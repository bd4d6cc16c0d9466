/*
 * Plays a local video with a fading play/pause overlay, a position seek bar and a two-thumb range
 * bar, and exports the selected span with FFmpeg stream copy into a chosen folder. Arguments from
 * newInstance feed loadArguments, which sizes both bars to the duration in milliseconds and may
 * apply a state saved by a previous export. The player callback keeps the seek bar and time label
 * in step with playback, and pauses and snaps back to the range start when playback reaches the
 * range end. Saving checks the name, builds the output path from the folder picked through a
 * broadcast, and runs FFmpeg behind a progress dialog. On success it records the file in the app
 * database and media store, saves the screen state and opens the player on the new file.
 */
package com.ralviria.foldergallery.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bsoft.core.BannerAd;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.ralviria.foldergallery.custom.RangeSeekBar;
import com.ralviria.foldergallery.model.VideoItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.core.FfmpegCallback;
import app.core.FfmpegException;
import app.core.FfmpegOutputParser;
import app.core.FfmpegRunner;
import app.core.AppLog;
import app.core.MediaDatabaseHelper;
import app.core.MediaUtils;
import app.StoragePaths;
import app.core.NameInputListener;
import app.core.SettingsHelper;

/**
 * Acts as its own listener for clicks, long clicks, seek bar drags and name input callbacks. Every
 * widget field stays null until bindViews runs from initViews, so no handler may run before that.
 */
public class TrimVideoFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnLongClickListener, NameInputListener {

    /**
     * Start of the default output name; loadArguments appends the current time in dateFormat's
     * pattern.
     */
    private static final String FILE_NAME_PREFIX = "VC_";
    /**
     * Shows the play or pause icon to match the player state, and fades out two seconds after
     * playback starts or after a tap on the video area.
     */
    ImageView playButton;
    /**
     * Created anew by showProgressDialog for each export, and dismissed on failure, on cancel or
     * on success.
     */
    private ProgressDialog progressDialog;
    /**
     * Values are milliseconds from 0 to videoDuration; the selected min and max are the span that
     * gets exported.
     */
    private RangeSeekBar rangeSeekBar;
    /**
     * Playback position in milliseconds with a max of videoDuration; saveState stores its progress
     * and the restore step seeks back to it.
     */
    private SeekBar seekBar;
    private BetterVideoPlayer videoPlayer;
    /**
     * Shows the current step label; a tap cycles to the next step and a long press opens the step
     * list.
     */
    private TextView timeInput;
    private TextView startText;
    private TextView artistText;
    private TextView startRangeText;
    private TextView endRangeText;
    private TextView titleText;
    private TextView extensionText;
    private TextView exportPathText;
    private EditText nameInput;
    private View controlView;
    private View folderExportView;
    private TextView endText;
    private String videoPath;
    private String videoTitle;
    /**
     * Length in milliseconds from the arguments; it is cast to int for both bars, so it must fit
     * an int.
     */
    private long videoDuration;
    private String extensionLabel;
    /**
     * Formats the current time for the default file name; the US locale keeps the digits ASCII on
     * any device language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    /**
     * Destination folder, ending in a separator, because prepareOutputPath appends the file name
     * directly. loadArguments sets the default, and the folder broadcast or a restored state
     * replaces it.
     */
    private String savePath = "";
    /**
     * True from the moment a saved state is loaded until the first progress update. That update
     * then seeks to the saved position instead of following the player, and the flag also turns
     * autoplay off in initPlayer.
     */
    private boolean restoring = false;
    /**
     * Whether the overlay counts as shown. showControls sets it and the delayed hide clears it,
     * and tap handling in onClick reads it.
     */
    private boolean controlsVisible = true;
    /**
     * Created on first use by scheduleHidePlayButton. Its callbacks are cleared whenever the
     * overlay is shown or a hide is rescheduled, so at most one hide is pending.
     */
    private Handler handler;
    /**
     * Set on completion and cleared on start; while it is set, a tap on the video area shows the
     * overlay again.
     */
    private boolean videoEnded = false;
    /**
     * Set by the player error callback; after that every click shows a toast and does nothing
     * else.
     */
    private boolean playerError = false;
    /**
     * Takes the folder chosen in SelectFolderFragment and stores it both in savePath and in the
     * path label. saveState later saves the label text, not savePath.
     */
    private BroadcastReceiver folderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "MusicVideoMakeraction_choose_folder":
                    savePath = intent.getStringExtra("path_save_file");
                    exportPathText.setText(intent.getStringExtra("path_save_file"));
                    return;
                default:
                    return;
            }
        }
    };
    private float[] stepValues = {
            0.1f
            , 1.0f
            , 5.0f
            , 10.0f
            , 20.0f
            , 30.0f
            , 60.0f
    };
    /**
     * Labels that match stepMillis index for index; they also serve as the items of the step
     * dialog.
     */
    private String[] stepLabels = {
            "0.1s"
            , "1s"
            , "5s"
            , "10s"
            , "20s"
            , "30s"
            , "60s"
    };
    /**
     * Step sizes in milliseconds, indexed by stepIndex. These seven entries are why cycleStepSize
     * wraps after index 6 and why a restored index must stay within 0 to 6.
     */
    private long[] stepMillis = {
            100
            , 1000
            , 5000
            , 10000
            , 20000
            , 30000
            , 60_000
    };
    /**
     * Current step in milliseconds for the plus and minus buttons; it starts at 100, which is
     * index 0.
     */
    private long stepSize = 100L;
    /**
     * Fetched in loadArguments and stays null if the fragment has no arguments; exportTrim runs
     * through it and cancelExport queries it.
     */
    private FfmpegRunner ffmpegRunner;
    /**
     * Index into stepMillis and stepLabels; saveState saves it, and it is restored only when the
     * saved value is not zero.
     */
    private int stepIndex = 0;
    /**
     * Output path for the trimmed video.
     */
    private String outputPath = null;
    /**
     * Set when the user cancels the export.
     */
    private boolean cancelled = false;
    /**
     * Both builder and dialog are kept in fields so that the item and cancel lambdas can dismiss
     * the dialog they belong to.
     */
    private AlertDialog.Builder precisionDialogBuilder;
    private AlertDialog precisionDialog;
    /**
     * Initial text of the position and range-start labels, for position zero.
     */
    private static final String DEFAULT_TIME_TEXT = "00:00.0";

    /**
     * Packs the path, the title and the duration in milliseconds into the arguments that
     * loadArguments reads back under the same keys.
     */
    public static TrimVideoFragment newInstance(String videoPath, String videoTitle, long videoDuration) {
        Bundle arguments = new Bundle();
        arguments.putString("key_video_path", videoPath);
        arguments.putString("key_video_title", videoTitle);
        arguments.putLong("key_video_duration", videoDuration);
        TrimVideoFragment fragment = new TrimVideoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Does nothing; saveTrimmedVideo reads the name straight from nameInput.
     */
    @Override
    public void onNameEntered(String name, String path) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trim_video, container, false);
    }

    @Override
    public void initViews() {
        loadBannerAd();
        bindViews();
        loadArguments();
        initPlayer();
        registerFolderReceiver();
    }

    @Override
    public void onClick(View view) {
        if (playerError) {
            Toast.makeText(getContext(), getString(R.string.can_not_cut_this_file), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId()) {
            case R.id.iv_folder_export:
                ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
                pausePlayback();
                addFragmentSafely(SelectFolderFragment.newInstance(), R.id.main_container, 0);
                return;
            case R.id.edt_input_time:
                cycleStepSize();
                return;
            case R.id.iv_add_end_time:
                extendEnd();
                return;
            case R.id.iv_add_start_time:
                extendStart();
                return;
            case R.id.iv_minus_end_time:
                shrinkEnd();
                return;
            case R.id.iv_minus_start_time:
                moveStartBack();
                return;
            case R.id.iv_play:
                togglePlayback();
                return;
            case R.id.iv_save:
                // Hides the keyboard and pauses before the checks, so a toast or the progress
                // dialog is not covered and playback does not run on during the export.
                StoragePaths.hideKeyboard(getActivity());
                pausePlayback();
                saveTrimmedVideo();
                return;
            // While playing, a tap shows the overlay if it is hidden or the video has ended, and
            // either way restarts the two-second hide timer. While paused, a tap only shows a
            // hidden overlay. Other ids, including view_seekbar, fall through to default with no
            // action.
            case R.id.view_control:
                if (isVideoPlaying()) {
                    if (!areControlsVisible() || videoEnded) {
                        showControls();
                        scheduleHidePlayButton();
                        return;
                    } else {
                        scheduleHidePlayButton();
                        return;
                    }
                } else if (!areControlsVisible()) {
                    showControls();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Cancels any pending hide, then fades the button in from fully transparent, so a fade-out in
     * progress never leaves it half visible. setListener(null) clears the listener the fade-out
     * attaches, because a ViewPropertyAnimator keeps its listener across animations.
     */
    private void showControls() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        controlsVisible = true;

        // 1. Cancel ongoing animation chain
        playButton.animate().cancel();
        // 2. Reset alpha to 0%
        playButton.setAlpha(0f);

        // 3. Show play button with animation
        playButton.setVisibility(View.VISIBLE);

        playButton.animate()
                .alpha(1f)
                .setListener(null)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Listens only for the folder-choice action; the action string has to match the one the folder
     * picker sends.
     */
    private void registerFolderReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MusicVideoMakeraction_choose_folder");
        // Unregistered in onDestroy.
        requireContext().registerReceiver(this.folderReceiver, filter);
    }

    /**
     * Plays the file at videoPath with the player's own play controls hidden and disabled, so the
     * overlay button and the two bars drive playback.
     */
    private void initPlayer() {
        Uri uri = Uri.fromFile(new File(videoPath));

        videoPlayer = (BetterVideoPlayer) findViewById2(R.id.bvp);
        videoPlayer.setHideControlPlay(true);// ẩn button play
        videoPlayer.disableControls();
        videoPlayer.setAutoPlay(!restoring);
        videoPlayer.setSource(uri);// url hoặc uri vid
        videoPlayer.setHideControlsOnPlay(true);// tự ẩn controls
        videoPlayer.enableSwipeGestures(getActivity().getWindow());
        videoPlayer.setCallback(new BetterVideoCallback() {
            @Override
            public void onPreparing(BetterVideoPlayer player) {

            }

            @Override
            public void onToggleControls(BetterVideoPlayer player, boolean isPlaying) {
            }

            // On the first update after a restore, seeks to the saved seek bar progress, pulled
            // back to 100 ms before the end when it lies within the last second. For example, with
            // a 60000 ms video a saved 59500 seeks to 59900. It then returns without the range
            // check.
            @Override
            public void onVideoProgressUpdate(int currentPosition, BetterVideoPlayer player) {
                if (restoring) { // restore
                    restoring = false;
                    videoPlayer.seekTo(seekBar.getProgress() >= videoPlayer.getDuration() - 1000 ? videoPlayer.getDuration() - 100 : seekBar.getProgress());
                    startText.setText(StoragePaths.formatDuration(seekBar.getProgress()));
                    seekBar.setProgress(seekBar.getProgress());
                    return;
                }
                startText.setText(StoragePaths.formatDuration(currentPosition));
                seekBar.setProgress(currentPosition);
                // Keeps playback inside the selection. For a range of 2000 to 5000, an update at
                // 5040 pauses and seeks to 2000, so the next play starts at the range start.
                long endValue = rangeSeekBar.getSelectedMaxValue().longValue();
                if (currentPosition >= endValue) {// end range
                    int startValue = rangeSeekBar.getSelectedMinValue().intValue();
                    videoPlayer.pause();
                    videoPlayer.seekTo(startValue);
                    startText.setText(StoragePaths.formatDuration(startValue));
                    seekBar.setProgress(startValue);
                }
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                // Swaps the icon, and while playing starts the hide timer; a pause shows the
                // overlay again.
                playButton.setImageResource(isPlaying ? R.drawable.ic_btn_pause : R.drawable.ic_btn_play);
                if (isPlaying) {
                    scheduleHidePlayButton();
                } else {
                    showControls();
                }

            }

            @Override
            public void onPrepared(BetterVideoPlayer player) {

            }

            @Override
            public void onStarted(BetterVideoPlayer player) {
                videoEnded = false;
            }

            @Override
            public void onCompletion(BetterVideoPlayer player) {
                // Marks the end so that a later tap on the video area shows the overlay, and
                // resets the icon to play.
                videoEnded = true;
                playButton.setImageResource(R.drawable.ic_btn_play);
                showControls();
            }

            @Override
            public void onError(BetterVideoPlayer player, Exception e) {
                // Blocks further clicks and leaves this screen. The try guards requireActivity,
                // which throws IllegalStateException if the fragment is no longer attached.
                playerError = true;
                AppLog.log("xxx onError video");
                try {
                    requireActivity().getSupportFragmentManager().popBackStack();
                    Toast.makeText(getContext(), getString(R.string.can_not_cut_this_file), Toast.LENGTH_SHORT).show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onSeekComplete(BetterVideoPlayer player) {

            }

            @Override
            public void onPaused(BetterVideoPlayer player) {
            }

            @Override
            public void onBuffering(int value) {
            }

            @Override
            public void onLoadingChanged(boolean value) {
            }
        });
    }

    private void loadBannerAd() {
        // Loads a banner into the ad container, using the unit id from string resources.
        FrameLayout adContainerView = (FrameLayout) findViewById2(R.id.layout_ad_banner);

        BannerAd.create(requireActivity(), adContainerView)
                .setAdUnitId(getString(R.string.admob_banner_id)) // From strings.xml
                .load();
    }

    @Override
    public void onStop() {
        // Clears FLAG_LAYOUT_NO_LIMITS on the host window when the screen stops, on API 19 and
        // above only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onStop();
    }

    private void showProgressDialog() {
        // Made non-cancelable so Back or an outside touch cannot dismiss it. The only way out for
        // the user is the cancel button, which runs cancelExport, and onProgress fills it from 0
        // to 100.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.progress_dialog_saving));
        progressDialog.setProgress(0);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> {
            cancelExport();
        });
        progressDialog.show();
    }

    private boolean isVideoPlaying() {
        // Treats a missing player as not playing, so tap handling works before initPlayer.
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    private boolean areControlsVisible() {
        return controlsVisible;
    }

    private void pausePlayback() {
        // Pauses only an existing player that is playing, so it is safe to call from onPause and
        // before saving.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    private void togglePlayback() {
        // Refuses to play a zero-length selection. Otherwise it toggles, then seeks to the seek
        // bar position, so playback resumes where the bar shows.
        if (rangeSeekBar.getSelectedMaxValue().longValue() - rangeSeekBar.getSelectedMinValue().longValue() == 0) {
            Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.togglePlayPause();
            videoPlayer.seekTo(seekBar.getProgress());
        }
    }

    private void shrinkEnd() {
        // Does nothing when the range is already zero length.
        if (rangeSeekBar.getSelectedMinValue().equals(rangeSeekBar.getSelectedMaxValue())) {
            return;
        }
        long value = rangeSeekBar.getSelectedMaxValue().intValue();
        long step = stepSize;
        long start = rangeSeekBar.getSelectedMinValue().intValue();
        // Clamped at the start, e.g. an end of 1300 with a start of 1000 and a 1000 ms step
        // becomes 1000.
        setEndRange(value - step > start ? (int) (value - step) : (int) start);
    }

    private void extendEnd() {
        // Moves the end later by one step, capped at the absolute max. With a max of 60000 and a
        // 1000 ms step, an end of 59500 becomes 60000 and an end of 58000 becomes 59000.
        long value = rangeSeekBar.getSelectedMaxValue().intValue();
        long maxValue = rangeSeekBar.getAbsoluteMaxValue().longValue();
        long step = stepSize;
        setEndRange(value > maxValue - step ? rangeSeekBar.getAbsoluteMaxValue().intValue() : (int) (value + step));
    }

    private void extendStart() {
        // Moves the start later by one step, capped at the end. A start of 4500 with an end of
        // 5000 and a 1000 ms step becomes 5000, a zero-length range that play and save then
        // refuse. When start and end are already equal, it does nothing.
        if (rangeSeekBar.getSelectedMinValue().equals(rangeSeekBar.getSelectedMaxValue())) {
            return;
        }
        setStartRange((int) Math.min(rangeSeekBar.getSelectedMinValue().intValue() + stepSize, rangeSeekBar.getSelectedMaxValue().intValue()));
    }

    private void moveStartBack() {
        // Moves the start earlier, which always widens the range, so unlike extendStart it needs
        // no equal-range check.
        long value = rangeSeekBar.getSelectedMinValue().intValue();
        long step = stepSize;
        // Clamped at 0, e.g. a start of 300 with a 1000 ms step becomes 0.
        setStartRange(value > step ? (int) (value - step) : 0);
    }

    private void cycleStepSize() {
        // Steps through the seven steps and wraps after the last one, so a tap at 60s goes back to
        // 0.1s.
        if (stepIndex == 6) {
            stepIndex = 0;
        } else {
            stepIndex = stepIndex + 1;
        }
        stepSize = stepMillis[stepIndex];
        timeInput.setText(stepLabels[stepIndex]);
    }

    private void saveTrimmedVideo() {
        // Each end is cut to whole seconds on its own before subtracting. A range of 1500 to 2400
        // gives 2 - 1 = 1 and is accepted, while 1200 to 1900 gives 1 - 1 = 0 and is refused even
        // though it is 700 ms long.
        int selectedMaxValue = Integer.parseInt("" + rangeSeekBar.getSelectedMaxValue()) / 1000;
        int selectedMinValue = Integer.parseInt("" + rangeSeekBar.getSelectedMinValue()) / 1000;
        int durationSeconds = selectedMaxValue - selectedMinValue;
        if (durationSeconds <= 0) {
            Toast.makeText(getContext(), getString(R.string.msg_music_duration_equal_0), Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is trimmed, then must be non-empty and must pass MediaUtils.containsIllegals
        // before the export starts.
        String newFileName = nameInput.getText().toString().trim();
        if (newFileName.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.name_file_can_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (MediaUtils.containsIllegals(newFileName)) {
            Toast.makeText(getContext(), getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();
            return;
        }
        exportTrim(newFileName, durationSeconds);
    }

    private void exportTrim(String videoTitle, int videoDurationSeconds) {

        // 0. Prepare for name file
        prepareOutputPath(videoTitle);

        // 1. Stop if a file with this name already exists
        if (checkFileExists()) {
            return;
        }

        // 2. Prepare ffmpeg command
        long selectedMinValue = rangeSeekBar.getSelectedMinValue().longValue();
        double durationSec = (rangeSeekBar.getSelectedMaxValue().longValue() - selectedMinValue) / 1000.0;

        String[] cmd = new String[]{

                // start time
                "-ss",
                "" + StoragePaths.formatDuration(selectedMinValue),

                // input file
                "-i",
                videoPath,

                // duration
                "-t",
                "" + durationSec,

                // video codec (copy = không encode lại → nhanh)
                "-c:v",
                "copy",

                // audio codec
                "-c:a",
                "copy",

                // output file
                outputPath
        };

        // 3. Show progress dialog
        showProgressDialog();

        // 4. Run ffmpeg
        runFfmpeg(cmd, outputPath, videoTitle);
    }

    /**
     * Resets cancelled for the new export. An empty savePath falls back to the default folder, the
     * folder is created if missing, and then the name plus the extension
     * StoragePaths.getFileExtension gives for the source is appended.
     */
    private void prepareOutputPath(String fileName) {
        cancelled = false;
        if (savePath.equals("")) {
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/MusicVideoMaker/";
        } else {
            outputPath = savePath;
        }

        File file = new File(outputPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        outputPath = outputPath + fileName + StoragePaths.getFileExtension(videoPath);
    }

    private boolean checkFileExists() {
        // Shows the name-exists toast and returns true when a file already exists at outputPath,
        // so no existing file is overwritten.
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            Toast.makeText(getContext(), getString(R.string.name_file_exist), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void setEndRange(int value) {
        // Updates only the bar and the end label. Unlike setStartRange, it leaves the seek bar and
        // the player where they are.
        rangeSeekBar.setSelectedMaxValue(value);
        endRangeText.setText(StoragePaths.formatDuration(value));
    }

    private void loadArguments() {
        // Without arguments it returns at once, leaving the path, the duration and the runner
        // unset.
        if (getArguments() == null) {
            return;
        }

        ffmpegRunner = FfmpegRunner.getInstance(getContext());

        videoPath = getArguments().getString("key_video_path");
        videoTitle = getArguments().getString("key_video_title");
        videoDuration = getArguments().getLong("key_video_duration");
        extensionLabel = StoragePaths.getFileExtensionSafe(videoPath);

        // Both bars work in milliseconds, with the whole video selected at first.
        seekBar.setMax((int) videoDuration);
        rangeSeekBar.setRangeValues(0, (int) videoDuration);

        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue((int) videoDuration);
        // Warns when the thumbs meet, and updates the range labels and the position label. It
        // seeks the player to the new start, so dragging either thumb moves playback to the start.
        rangeSeekBar.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            if (maxValue.longValue() - minValue.longValue() == 0) {
                Toast.makeText(requireContext(), getString(R.string.msg_music_duration_equal_0), Toast.LENGTH_SHORT).show();
            }
            startRangeText.setText(StoragePaths.formatDuration(minValue.longValue()));
            endRangeText.setText(StoragePaths.formatDuration(maxValue.longValue()));
            startText.setText(StoragePaths.formatDuration(minValue.longValue()));
            seekPlayerTo((int) minValue.longValue());
        });

        nameInput.setText(FILE_NAME_PREFIX + dateFormat.format(System.currentTimeMillis()));
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The Enter key, the Done editor action or a key event of unknown code hides the
                // keyboard and consumes the action. Anything else
                // returns false so the default handling runs.
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    if (actionId != EditorInfo.IME_ACTION_DONE) {
                        if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
                            return false;
                        }
                    }
                }
                StoragePaths.hideKeyboard(getActivity());
                return true;
            }
        });
        // Default folder, ending in a separator as prepareOutputPath needs.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MusicVideoMaker" + File.separator;

        titleText.setText(videoTitle);
        artistText.setText(videoTitle);
        startText.setText(DEFAULT_TIME_TEXT);
        startRangeText.setText(DEFAULT_TIME_TEXT);
        extensionText.setText(extensionLabel);
        endText.setText(StoragePaths.formatDuration(videoDuration));
        endRangeText.setText(StoragePaths.formatDuration(videoDuration));
        // Applies the state that saveState wrote after the last successful export. Each value is
        // applied only when it is not zero, and zero already matches the defaults. The flag,
        // position, step and path are then cleared so the state applies once. The range keys are
        // left as stored, but they are read only while the flag is set, and saveState rewrites
        // them before setting it.
        if (SettingsHelper.getBoolean(requireContext(), "key_save_state_trim_video")) {
            restoring = true;
            String path = SettingsHelper.getString(requireContext(), "key_path_save");
            // The saved playback position is stored under this key, separate from the argument of
            // the same name.
            int currentPos = SettingsHelper.getInt(requireContext(), "key_video_duration");
            int timeRangeStep = SettingsHelper.getInt(requireContext(), "key_range_time");
            int startRange = SettingsHelper.getInt(requireContext(), "key_start_range");
            int endRange = SettingsHelper.getInt(requireContext(), "key_end_range");
            if (currentPos != 0) {
                startText.setText(StoragePaths.formatDuration(currentPos));
                seekBar.setProgress(currentPos);
            }
            if (path != null) {
                savePath = path;
                exportPathText.setText(savePath);
            }
            if (timeRangeStep != 0) {
                // Used directly as an array index, so the stored value must lie within 0 to 6.
                stepIndex = timeRangeStep;
                stepSize = stepMillis[stepIndex];
                timeInput.setText(stepLabels[stepIndex]);
            }
            if (startRange != 0) {
                startRangeText.setText(StoragePaths.formatDuration(startRange));
                rangeSeekBar.setSelectedMinValue(startRange);
            }
            if (endRange != 0) {
                rangeSeekBar.setSelectedMaxValue(endRange);
                endRangeText.setText(StoragePaths.formatDuration(endRange));
            }
            SettingsHelper.putBoolean(requireContext(), "key_save_state_trim_video", false);
            SettingsHelper.putInt(requireContext(), "key_video_duration", 0);
            SettingsHelper.putInt(requireContext(), "key_range_time", 0);
            SettingsHelper.putString(requireContext(), "key_path_save", null);
        }
    }

    @Override
    public void onNameEmpty() {
        Toast.makeText(getContext(), getString(R.string.name_file_can_not_empty), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNameInvalid() {
        Toast.makeText(getContext(), getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.edt_input_time) {
            showStepDialog();
        }
        return true;
    }

    @Override
    public void onPause() {
        // Pauses when the screen leaves the foreground; playback does not resume by itself.
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        // Puts back ADJUST_RESIZE, which bindViews replaced with ADJUST_PAN, and unregisters the
        // folder receiver. The try covers a detached fragment and unregisterReceiver's
        // IllegalArgumentException for a receiver that is not registered.
        try {
            StoragePaths.hideKeyboard(requireActivity());
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            requireContext().unregisterReceiver(this.folderReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoPlayer != null) {
            if (seekBar.getProgress() >= videoDuration - 1000) {
                videoPlayer.seekTo(seekBar.getProgress() - 1000);
            } else {
                videoPlayer.seekTo(seekBar.getProgress());
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.log("xxx onSaveInstanceState");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        AppLog.log("onViewCreated " + (savedInstance == null));
    }

    private void scheduleHidePlayButton() {
        // Keeps a single pending hide by clearing earlier callbacks. After 2000 ms it marks the
        // overlay hidden and fades the button out from full alpha. Inside the lambda, this refers
        // to the fragment, and that is what HideOnAnimationEnd receives.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        handler.postDelayed(() -> {
            controlsVisible = false;
            // 1. Cancel ongoing animation chain
            playButton.animate().cancel();

            // 2. Reset alpha to 100%
            playButton.setAlpha(1f);

            // 3. Fade the play button out
            playButton.setVisibility(View.VISIBLE);

            playButton.animate()
                    .alpha(0f)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new HideOnAnimationEnd(this))
                    .start();
        }, 2000);
    }


    /**
     * Sets cancelled so that a late onSuccess does not register the file, stops the runner if it
     * is still working, and deletes the partial output before closing the dialog.
     */
    private void cancelExport() {
        cancelled = true;

        if (ffmpegRunner.isRunning()) {
            ffmpegRunner.cancel();
        }

        if (outputPath != null) {
            File f = new File(outputPath);
            f.delete();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Moves the labels, the range thumb, the seek bar and the player to the new start together, so
     * playback resumes from it.
     */
    private void setStartRange(int startValue) {
        startText.setText(StoragePaths.formatDuration(startValue));
        startRangeText.setText(StoragePaths.formatDuration(startValue));
        rangeSeekBar.setSelectedMinValue(startValue);
        seekBar.setProgress(startValue);

        seekPlayerTo(startValue);
    }

    /**
     * Keeps the same one-second margin as onStopTrackingTouch: with a 10000 ms video, a value of
     * 9500 seeks to 8500.
     */
    private void seekPlayerTo(int value) {
        if (videoPlayer == null) {
            return;
        }

        if (value >= videoDuration - 1000) {
            videoPlayer.seekTo(value - 1000);
        } else {
            videoPlayer.seekTo(value);
        }
    }

    /**
     * Builds the list with the current step preselected. A choice applies at once and closes the
     * dialog, and cancel leaves the step unchanged.
     */
    private void showStepDialog() {
        precisionDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        precisionDialogBuilder.setTitle(getString(R.string.precision));
        precisionDialogBuilder.setSingleChoiceItems(stepLabels, stepIndex, (dialog, which) -> {
            stepSize = stepMillis[which];
            stepIndex = which;
            timeInput.setText(stepLabels[which]);
            precisionDialog.dismiss();
        });
        precisionDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> precisionDialog.dismiss());
        precisionDialog = precisionDialogBuilder.create();
        precisionDialog.show();
    }

    private void bindViews() {
        // ADJUST_PAN makes the keyboard pan the window instead of resizing it while the name field
        // is in use. onDestroy and a successful export set ADJUST_RESIZE back.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        controlView = findViewById2(R.id.view_control);
        controlView.setOnClickListener(this);
        nameInput = (EditText) findViewById2(R.id.edt_input_name);
        playButton = (ImageView) findViewById2(R.id.iv_play);
        playButton.setOnClickListener(this);
        folderExportView = findViewById2(R.id.iv_folder_export);
        folderExportView.setOnClickListener(this);
        startText = (TextView) findViewById2(R.id.tv_start);
        endText = (TextView) findViewById2(R.id.tv_end);
        startRangeText = (TextView) findViewById2(R.id.tv_start_range);
        endRangeText = (TextView) findViewById2(R.id.tv_end_range);
        titleText = (TextView) findViewById2(R.id.tv_audio);
        artistText = (TextView) findViewById2(R.id.tv_artist);
        extensionText = (TextView) findViewById2(R.id.tv_extension);
        exportPathText = (TextView) findViewById2(R.id.tv_show_export_path);
        timeInput = (TextView) findViewById2(R.id.edt_input_time);
        timeInput.setOnClickListener(this);
        timeInput.setOnLongClickListener(this);
        rangeSeekBar = (RangeSeekBar) findViewById2(R.id.range_seekbar);
        seekBar = (SeekBar) findViewById2(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById2(R.id.iv_save).setOnClickListener(this);
        findViewById2(R.id.iv_add_start_time).setOnClickListener(this);
        findViewById2(R.id.iv_add_end_time).setOnClickListener(this);
        findViewById2(R.id.iv_minus_end_time).setOnClickListener(this);
        findViewById2(R.id.iv_minus_start_time).setOnClickListener(this);
        findViewById2(R.id.view_seekbar).setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById2(R.id.toolbar);
        // Clears focus from the name field before leaving, so its keyboard does not stay up on the
        // previous screen.
        toolbar.setNavigationOnClickListener(view -> {
            this.nameInput.clearFocus();

            requireActivity().getSupportFragmentManager().popBackStack();
        });
    }

    /**
     * Starts the export and handles the runner's callbacks. Each end result, whether a failure, an
     * empty output or a success, dismisses the dialog and shows a toast. A failure or an empty
     * output also deletes the output file.
     */
    private void runFfmpeg(String[] cmd, String outputPathArg, String videoTitle) {
        try {
            ffmpegRunner.execute(
                    cmd,
                    new FfmpegCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure(String error) {
                            // --------------------------------------------------
                            // xxx log
                            // --------------------------------------------------
                            AppLog.log("onFailure: " + error);
                            // --------------------------------------------------
                            //  Failure handler
                            // --------------------------------------------------
                            try {
                                // --------------------------------------------------
                                //  Remove output file if exists
                                // --------------------------------------------------
                                if (new File(outputPathArg).exists()) {
                                    // Removes a partial file so that a retry with the same name
                                    // does not hit checkFileExists. The dismiss is guarded in case
                                    // the dialog window is already gone.
                                    new File(outputPathArg).delete();
                                }

                                // --------------------------------------------------
                                //  Dismiss progress UI
                                // --------------------------------------------------
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                // --------------------------------------------------
                                //  Ignore UI cleanup exceptions
                                // --------------------------------------------------
                                e.printStackTrace();
                            }

                            // --------------------------------------------------
                            //  Notify user
                            // --------------------------------------------------
                            Toast.makeText(
                                    getContext(),
                                    getString(R.string.can_not_create_file),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }

                        @Override
                        public void onProgress(String message) {
                            // Gives FfmpegOutputParser the log line and the whole-second span,
                            // truncates the parsed time to int, and divides by the exact span. For
                            // a 7500 ms range, a parsed time of 3 gives 3 / 7.5 = 0.4 and a
                            // progress of 40. Lines that fail to parse leave the dialog unchanged.
                            try {
                                // --------------------------------------------------
                                //  Tính duration mong muốn
                                // --------------------------------------------------
                                long durationMs =
                                        rangeSeekBar.getSelectedMaxValue().longValue()
                                                - rangeSeekBar.getSelectedMinValue().longValue();

                                long durationSec = durationMs / 1000;

                                // --------------------------------------------------
                                //  Parse time đã xử lý từ ffmpeg log
                                // --------------------------------------------------
                                int seconds =
                                        (int) FfmpegOutputParser.parseTimeSeconds(
                                                message,
                                                durationSec
                                        );

                                // --------------------------------------------------
                                //  Tính % hoàn thành
                                // --------------------------------------------------
                                float total =
                                        Float.parseFloat(String.valueOf(durationMs)) / 1000f;

                                float rate = seconds / total;

                                // --------------------------------------------------
                                //  Update progress dialog
                                // --------------------------------------------------
                                if (progressDialog != null) {
                                    progressDialog.setProgress((int) (rate * 100));
                                }
                            } catch (Exception e) {
                                // --------------------------------------------------
                                //  Ignore parsing errors
                                // --------------------------------------------------
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(String message) {
                            // After a user cancel, the file has already been deleted, so nothing
                            // is recorded or shown.
                            if (cancelled) {
                                return;
                            }

                            // Uses the second word of the matched text only when the match has
                            // exactly two space-separated parts; otherwise the resolution stays
                            // unknown.
                            String resolution = "unknown";
                            String resolutionMatch = FfmpegOutputParser.findResolution(message);
                            AppLog.log("xxx resolution: 111111111" + resolutionMatch);
                            if (!TextUtils.isEmpty(resolutionMatch) && resolutionMatch.split(" ").length == 2) {
                                resolution = resolutionMatch.split(" ")[1];
                            }

                            String emptyOutputMessage = FfmpegOutputParser.findEmptyOutputMessage(message);
                            String emptyAudioMessage = FfmpegOutputParser.findEmptyAudioMessage(message);

                            // An empty output or empty audio message in the log counts as a
                            // failure even though FFmpeg reported success, and gets the same
                            // cleanup and toast as onFailure.
                            if (!TextUtils.isEmpty(emptyOutputMessage) || !TextUtils.isEmpty(emptyAudioMessage)) {

                                if (new File(outputPathArg).exists()) {
                                    new File(outputPathArg).delete();
                                }

                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(getContext(), getString(R.string.can_not_create_file), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The item uses the name the user typed, which the videoTitle
                            // parameter shadows here, along with the duration and size read from
                            // the new file.
                            File outputFile = new File(outputPathArg);
                            VideoItem newItem = new VideoItem(
                                    outputPathArg,              // path
                                    videoTitle,                 // name
                                    StoragePaths.getVideoDuration(outputPathArg), // duration
                                    outputFile.length(),        // size
                                    System.currentTimeMillis()  // dateAdded
                            );
                            newItem.resolution = resolution;// <-- gán giá trị resolution
                            MediaDatabaseHelper.getInstance(getContext()).insertVideo(newItem);

                            //Add into mediaStore applications
                            StoragePaths.saveVideoToMediaStore(getContext(), outputPathArg, videoTitle, resolution, 0L);

                            Toast.makeText(getContext(), getString(R.string.create_file) + outputPathArg, Toast.LENGTH_SHORT).show();
                            try {
                                progressDialog.setProgress(100);
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Saves the screen state before leaving, so that coming back to this
                            // screen restores the position, step, folder and range. It then sets
                            // the keyboard mode back and opens the player on the new file.
                            saveState();
                            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            replaceFragmentSafely(VideoPlayerFragment.newInstance(outputPathArg, 1, -1), R.id.main_container, 0);
                        }
                    }
            );
        } catch (FfmpegException e) {
            // execute can throw before any callback runs, so the dialog shown by exportTrim must
            // be closed here.
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(getContext(), getString(R.string.can_not_create_file), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the flag that loadArguments checks, along with position, step index, folder label
     * text and both range ends, all in milliseconds except the index.
     */
    private void saveState() {
        SettingsHelper.putBoolean(requireContext(), "key_save_state_trim_video", true);
        SettingsHelper.putInt(requireContext(), "key_video_duration", seekBar.getProgress());
        SettingsHelper.putInt(requireContext(), "key_range_time", stepIndex);
        SettingsHelper.putString(requireContext(), "key_path_save", exportPathText.getText().toString());
        SettingsHelper.putInt(requireContext(), "key_start_range", rangeSeekBar.getSelectedMinValue().intValue());
        SettingsHelper.putInt(requireContext(), "key_end_range", rangeSeekBar.getSelectedMaxValue().intValue());
    }
}
