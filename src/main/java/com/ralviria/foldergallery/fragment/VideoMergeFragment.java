/*
 * Lets the user order a list of videos, add more through a picker, and merge them into one MP4
 * with ffmpeg's concat demuxer and stream copy. setupList reads the initial list and total
 * duration from the arguments and wires a drag-to-reorder RecyclerView; the save button opens a
 * SaveAsDialog, whose name entry leads to saveMergedVideo. That method checks that every input is
 * .mp4 and the target name is free, writes one line per video into video.txt in the temp directory
 * and starts ffmpeg. The cancelled flag, outputPath and progressDialog are shared between the save
 * step, the cancel button and the ffmpeg callbacks, which record a finished file and open it in
 * the player.
 */
package com.ralviria.foldergallery.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.BannerAd;
import com.ralviria.foldergallery.model.AbsModel;
import com.ralviria.foldergallery.model.AudioModel;
import com.ralviria.foldergallery.model.VideoItem;
import com.ralviria.foldergallery.model.VideoModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import core.ItemMoveCallback;
import app.core.SaveAsDialog;
import app.core.FileListCallback;
import app.core.FfmpegOutputParser;
import app.core.MediaUtils;
import app.core.AppLog;
import app.StoragePaths;
import core.TempStorage;
import app.core.FfmpegException;
import app.core.MediaDatabaseHelper;
import core.VideoAdapter;
import app.core.FfmpegCallback;
import app.core.FfmpegRunner;
import app.core.NameInputListener;

public class VideoMergeFragment extends BaseFragment implements
        FileListCallback,
        VideoAdapter.OnStartDragListener, NameInputListener,
        View.OnClickListener, SaveAsDialog.SaveClickListener,
        SelectFolderFragment.OnFolderChangedListener,
        MenuItem.OnMenuItemClickListener,
        VideoAdapter.OnVideoListChangedListener {
    /**
     * Request codes that tell the two results handled in onActivityResult apart: a picked video
     * and a chosen save folder.
     */
    private static final int REQUEST_PICK_VIDEO = 324;
    private static final int REQUEST_SELECT_FOLDER = 1231;
    /**
     * The adapter is given this same list, and the concat list file is written in the list's
     * current order.
     */
    private List<VideoModel> videos = new ArrayList<>();
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private ItemTouchHelper.Callback touchCallback;
    private ItemTouchHelper itemTouchHelper;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Total length in milliseconds from the arguments; onProgress divides it by 1000 to compare
     * against seconds parsed from ffmpeg output.
     */
    private long videoDuration;
    private FfmpegRunner ffmpeg;
    private ProgressDialog progressDialog;
    /**
     * Builds the default name, VM_ followed by the current date and time as yyyyMMdd_HHmmss.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMdd_HHmmss", Locale.US);
    private String outputPath;
    /**
     * Set by cancelSaving and cleared at the start of each save; onSuccess checks it so that a
     * cancelled run is not recorded or opened.
     */
    private boolean cancelled = false;
    private SaveAsDialog saveDialog;
    /**
     * Folder returned by SelectFolderActivity; empty means the default folder. The file name is
     * appended to it with no separator added.
     */
    private String savePath = "";
    private boolean isReady = false;

    /**
     * Merging needs at least two videos. With two or more, the save dialog opens with a timestamp
     * name and shows any folder picked earlier. With fewer, an error dialog offers to leave: Yes
     * dismisses it and pops this fragment, No only dismisses.
     */
    private void saveVideo() {
        if (videos.size() >= 2) {
            String defaultName = "VM_"
                    + dateFormat.format(System.currentTimeMillis());
            saveDialog = new SaveAsDialog(getContext(),
                    this, defaultName, this);
            saveDialog.show();

            if (saveDialog != null) {
                if (!savePath.equals("")) {
                    saveDialog.setMessage(savePath);
                }
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getContext());
            builder.setTitle(getResources().getString(R.string.error));
            builder.setMessage(getString(R.string.you_need_to_have));
            builder.setPositiveButton(
                    getResources().getString(R.string.lib_crs_yes),
                    (dialog, which) -> {
                        dialog.dismiss();
                        getFragmentManager().popBackStack();
                    });
            builder.setNegativeButton(
                    getResources().getString(R.string.lib_crs_no),
                    (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }
    }

    private void showSavingDialog() {
        progressDialog = new ProgressDialog(getContext());
        // Back and outside taps do nothing, so the only way out before ffmpeg reports back is the
        // Cancel button, which calls cancelSaving.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.progress_dialog_saving));
        progressDialog.setProgress(0);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                getString(android.R.string.cancel),
                (dialog, which) -> cancelSaving());
        progressDialog.show();
    }

    /**
     * Accepts any video MIME type; the result arrives in onActivityResult under
     * REQUEST_PICK_VIDEO, where the extension and duration are checked.
     */
    private void openVideoPicker() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.choose_file)),
                REQUEST_PICK_VIDEO);
    }

    private void loadBannerAd() {
        FrameLayout layoutAdBanner = (FrameLayout) findViewById2(R.id.layout_ad_banner);
        BannerAd banner = BannerAd
                .create(requireActivity(), layoutAdBanner)
                .setAdUnitId(getString(R.string.admob_banner_id));
        banner.load();
    }

    /**
     * Appends one line to the concat list file in the temp directory, creating the directory and
     * the file if needed. The writer is closed after every call. Returns false when the line could
     * not be written.
     */
    public static boolean appendLine(String text) {
        if (!TempStorage.tempDir.exists()) {
            TempStorage.tempDir.mkdirs();
        }

        File file = new File(TempStorage.tempDir, "video.txt");

        // A FileWriter in append mode also creates a missing file, so a failure here is only
        // logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            buf.append(text);
            buf.newLine();
            // Closing flushes the buffered line to disk; without it the text could stay in memory.
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The flag is set before ffmpeg is cancelled so that onSuccess, if it still runs, skips
     * recording. outputPath is set by then, because the dialog holding this button is shown only
     * after saveMergedVideo has built the path; the partial output is deleted.
     */
    private void cancelSaving() {
        cancelled = true;
        ffmpeg.cancel();

        File file = new File(outputPath);
        file.delete();
    }

    /**
     * The dialog is kept in a field so that saveMergedVideo can dismiss it after a save attempt.
     */
    private void showViewDialog(View view) {
        dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(view);

        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Returns true on every path; the outcome reaches the user through toasts, the progress dialog
     * and the ffmpeg callbacks.
     */
    private boolean saveMergedVideo(String outputFileName) {
        saveDialog.dismiss();
        cancelled = false;

        boolean canUse = true;
        // One input that does not end in .mp4 sets canUse to false: a.mp4 plus b.mkv refuses the
        // whole merge.
        for (VideoModel videoModel : videos) {
            if (!StoragePaths.getFileExtension(videoModel.getPath()).equals(".mp4")) {
                canUse = false;
            }
        }

        if (canUse) {
            if (!outputFileName.isEmpty()) {
                if (!savePath.equals("")) {
                    outputPath = savePath;
                } else {
                    outputPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/MusicVideoMaker/";
                }
                // Creates the target folder, with any missing parents, before ffmpeg writes into
                // it.
                File file = new File(outputPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Example: the default folder and the name clip give .../MusicVideoMaker/clip.mp4.
                outputPath = outputPath + outputFileName + ".mp4";

                // An existing file is never overwritten: the toast appears, no merge starts, and
                // the save dialog stays closed because it was dismissed above.
                if (new File(outputPath).exists()) {
                    Toast.makeText(getContext(), getString(R.string.name_file_exist),
                            Toast.LENGTH_SHORT).show();
                } else {
                    showSavingDialog();

                    // appendLine only appends, so the list from an earlier merge is removed first;
                    // otherwise its entries would be merged again.
                    new File(TempStorage.tempDir, "video.txt").delete();
                    // Stays true only if every line was written; &= still calls appendLine for the
                    // remaining videos after a failure.
                    boolean listed = true;
                    for (VideoModel videoModel : videos) {
                        // A quote in the path is closed, escaped and reopened: it's -> it'\''s.
                        listed &= appendLine(String.format("file '%s'", videoModel.getPath().replace("'", "'\\''")));
                    }

                    File androidVideoFile = new File(TempStorage.tempDir, "video.txt");
                    // -f concat reads the list file as a concat script, -safe 0 allows the
                    // absolute paths in it, and -c copy joins the streams without re-encoding,
                    // which needs inputs with matching codecs and parameters.
                    String[] params = new String[]{
                            "-f",
                            "concat",
                            "-safe",
                            "0",
                            "-i",
                            androidVideoFile.getAbsolutePath(),
                            "-c",
                            "copy",
                            outputPath

                    };

                    if (listed) {
                        runFfmpegCommand(params, outputPath, outputFileName);
                    } else {
                        // The progress dialog was already shown above, so it has to be closed here
                        // when ffmpeg is not started.
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getContext(),
                        getString(R.string.name_file_can_not_empty),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(),
                    getString(R.string.support_mp4),
                    Toast.LENGTH_SHORT).show();
            // After the MP4-only toast, this fragment is popped as well.
            getFragmentManager().popBackStack();
        }

        // This is the dialog from showViewDialog; it is closed whichever branch ran.
        if (dialog != null) {
            dialog.dismiss();
        }

        return true;
    }

    @Override
    public void onSaveClicked() {
        // The chosen folder comes back in onActivityResult under REQUEST_SELECT_FOLDER as the
        // path_save_file extra.
        startActivityForResult(new Intent(getActivity(), SelectFolderActivity.class), REQUEST_SELECT_FOLDER);
    }

    @Override
    public void initViews() {
        setupList();
        loadBannerAd();
    }

    @Override
    public void onCancel() {
        // Does nothing until saveVideo has created the dialog.
        if (saveDialog == null) {
            return;
        }
        saveDialog.dismiss();
    }

    @Override
    public void onFilesLoaded(List<AudioModel> files) {

    }

    /**
     * The arguments must hold list_video, a parcelable list of VideoModel, and video_duration; a
     * missing list makes addAll throw. Clearing first keeps a repeated call from adding duplicate
     * entries, and the layout must already exist for the view lookups.
     */
    public void setupList() {
        ffmpeg = FfmpegRunner.getInstance(getContext());

        videoDuration = getArguments().getLong("video_duration");
        videos.clear();
        videos.addAll(getArguments().getParcelableArrayList("list_video"));

        adapter = new VideoAdapter(videos, getContext(), this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView = (RecyclerView) findViewById2(R.id.rv_audio);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Row moves go through ItemMoveCallback on the adapter; the adapter starts drags by
        // calling startDrag, which uses this helper.
        touchCallback = new ItemMoveCallback(adapter,
                0);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        findViewById2(R.id.tv_save).setOnClickListener(this);
        findViewById2(R.id.iv_back).setOnClickListener(this);
        findViewById2(R.id.iv_add_video).setOnClickListener(this);
    }

    @Override
    public void onNameInvalid() {
        Toast.makeText(getContext(),
                getString(R.string.name_file_can_not_contain_character),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_SELECT_FOLDER) {
            // Relies on saveDialog having been created by saveVideo, since the folder picker is
            // opened from that dialog. The dialog is shown again if picking the folder closed it.
            savePath = data.getStringExtra("path_save_file");
            saveDialog.setMessage(savePath);
            if (!saveDialog.isShowing()) {
                saveDialog.showDialog();
            }
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_PICK_VIDEO) {
            // Stays null if both ways of resolving the path fail or throw, which leads to the pick
            // error toast below.
            String path = null;
            if(data == null) {
                Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                return;
            }

            if(data.getData() == null) {
                Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                AppLog.logError("xxx " + data.getData().getPath());
                String rawPath = data.getData().getPath();
                // resolvePath on the URI's path is tried first; only when it gives an empty string
                // is getPathFromUri used with the whole URI.
                if (!StoragePaths.resolvePath(rawPath).equals("")) {
                    AppLog.logError("xxx 1111111");
                    path = StoragePaths.resolvePath(rawPath);
                } else {
                    AppLog.logError("xxx 22222222");
                    path = StoragePaths.getPathFromUri(getContext(), data.getData());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (path == null) {
                    Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                } else {
                    // A returned model with an empty path means the lookup found nothing, and the
                    // model is then filled in from the file itself.
                    AbsModel video = StoragePaths.findVideoByPath(getContext(), path);
                    if (video.getPath().equals("")) {
                        video.setPath(path);
                        // The name is the last path segment: /sdcard/Movies/a.mp4 gives a.mp4.
                        video.setName(path.split("/")[path.split("/").length - 1]);
                        // release runs in finally, so the retriever is freed even when
                        // setDataSource throws.
                        Uri uri = Uri.parse(path);
                        android.media.MediaMetadataRetriever m = new android.media.MediaMetadataRetriever();
                        String duration;
                        try {
                            m.setDataSource(getContext(), uri);
                            duration = m
                                    .extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                            m.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        } finally {
                            m.release();
                        }
                        try {
                            // A missing duration leaves duration null, so parseLong throws and the
                            // catch shows the error; zero or negative lengths are refused as well.
                            long dur = Long.parseLong(duration);
                            if (dur > 0) {
                                video.setDuration(Long.parseLong(duration));
                            } else {
                                Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only mp4, mkv, mov and avi pass here; the merge step later accepts only
                        // .mp4.
                        String extension = MediaUtils.getFileExtension(path);
                        if (!extension.equals(".mp4") && !extension.equals(".mkv") && !extension.equals(".mov") && !extension.equals(".avi")) {
                            Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    ((List) videos).add(video);
                    adapter.refresh();
                }
            } catch (Exception ex) {
                Toast.makeText(getContext(), getString(R.string.can_not_pick_this_file), Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                saveVideo();
                break;
            case R.id.iv_back:
                requireActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.iv_add_video:
                // Builds the same chooser as openVideoPicker, with the same request code.
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, getString(R.string.choose_file)),
                        REQUEST_PICK_VIDEO);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort, container, false);
    }

    @Override
    public void onDestroy() {
        StoragePaths.hideKeyboard(getActivity());
        super.onDestroy();
    }

    @Override
    public void onFolderChanged() {

    }

    /**
     * Any menu item this listener is attached to opens the video picker.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        openVideoPicker();
        return true;
    }

    @Override
    public void onNameEmpty() {
        Toast.makeText(getContext(), getString(R.string.name_file_can_not_empty),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * data must carry list_video and video_duration, which setupList reads.
     */
    public static VideoMergeFragment newInstance(Bundle data) {
        VideoMergeFragment fragment = new VideoMergeFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onVideoListUpdated(List<VideoModel> videoModels) {
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // setupList must have run first, since it creates itemTouchHelper.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Completion is reported only through the callback below. An FfmpegException at launch closes
     * the progress dialog and shows the error message.
     */
    private void runFfmpegCommand(String[] params, String outputFile, String outputFileName) {
        AppLog.logError("xxx", "cccccccccccccc");
        try {
            ffmpeg.execute(params, new FfmpegCallback() {

                // Deletes any partial output, shows an error, pops this fragment and closes the
                // progress dialog. getFragmentManager returns null once the fragment is detached,
                // hence the check.
                @Override
                public void onFailure(String output) {
                    AppLog.logError("xxx", "FAILED with output: " + output);
                    new File(outputFile).delete();
                    Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }

                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onProgress(String message) {
                    // Example: videoDuration 90000 gives a total of 90; a line parsed as 45
                    // seconds gives 0.5 and sets the bar to 50. A result of zero leaves the bar
                    // unchanged.
                    try {
                        // total length is taken in whole seconds
                        int seconds = (int) FfmpegOutputParser.parseTimeSeconds(message, videoDuration / 1000L);
                        float total = videoDuration / 1000L;

                        float percentProgress = (seconds / total);
                        if (progressDialog != null && percentProgress * 100 > 0)
                            progressDialog.setProgress((int) (percentProgress * 100));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                // Resolution comes from ffmpeg's output: a result of exactly two space-separated
                // words keeps the second, so 'A B' gives B, and any other result becomes unknown.
                @Override
                public void onSuccess(String output) {
                    String resolution = FfmpegOutputParser.findResolution(output);
                    if (!resolution.equals("")) {
                        if (resolution.split(" ").length == 2) {
                            resolution = resolution.split(" ")[1];
                        } else {
                            resolution = "unknown";
                        }

                    } else {
                        resolution = "unknown";
                    }

                    // A cancelled run ends here, so nothing is recorded or opened; cancelSaving
                    // has already deleted the file.
                    if (cancelled) {
                        return;
                    }

                    // handle successful output
                    VideoItem item = new VideoItem(outputFile, outputFileName,
                            StoragePaths.getVideoDuration(outputFile),
                            new File(outputFile).length(),
                            System.currentTimeMillis());
                    item.resolution = resolution;
                    MediaDatabaseHelper.getInstance(getContext())
                            .insertVideo(item);
                    // save video to gallery
                    StoragePaths.saveVideoToMediaStore(
                            getContext(), outputFile, outputFileName, resolution, 0);

                    Toast.makeText(getContext(),
                            getString(R.string.create_file) + outputFile,
                            Toast.LENGTH_SHORT).show();

                    // The bar is set to 100 before the dialog closes; a failure here is only
                    // logged.
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.setProgress(100);
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Sets the window to resize for the keyboard before the player fragment for
                    // the new file is added to main_container.
                    requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    addFragmentSafely(VideoPlayerFragment.newInstance(outputFile,
                            1, -1), R.id.main_container, 0);
                }
            });
        } catch (FfmpegException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNameEntered(String name, String path) {
        // The save dialog passes the name in both arguments; only the first is used.
        saveMergedVideo(name);
    }

    private boolean isEnabled() {
        return true;
    }
}
