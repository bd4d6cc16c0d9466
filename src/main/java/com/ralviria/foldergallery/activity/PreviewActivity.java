/*
 * Plays the chosen photos as a looping slideshow by reposting showNextPhoto on the main looper,
 * with the effect and frame image views laid over it, while five pager tabs edit the project
 * through callbacks into this activity. The project lives in shared singletons: MediaRepository
 * for photos, ResourceConfig for effect, frame and alpha, SpeedController for seconds per photo
 * and FolderStore for music. startNewProject or openDraft sets them before the photo list is read
 * back from MediaRepository. Export first saves the draft, then renders JPEGs on a worker thread,
 * then builds one ffmpeg argument list on the main thread and records the finished video. The
 * exporting flag blocks the slideshow, back and a second export until success or failure clears
 * it.
 */
package com.ralviria.foldergallery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.fragment.AddMusicFragment;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.ralviria.foldergallery.fragment.EffectTabFragment;
import com.ralviria.foldergallery.fragment.FrameFragment;
import com.ralviria.foldergallery.fragment.PhotoEditTabFragment;
import com.ralviria.foldergallery.fragment.PhotoSelectFragment;
import com.ralviria.foldergallery.fragment.SelectMusicFragment;
import com.ralviria.foldergallery.fragment.TransitionTimeFragment;
import com.ralviria.foldergallery.fragment.VideoPlayerFragment;
import com.ralviria.foldergallery.model.MusicTrack;
import com.ralviria.foldergallery.model.Draft;
import com.ralviria.foldergallery.model.FolderItem;
import com.ralviria.foldergallery.model.MediaItem;
import com.ralviria.foldergallery.model.RecentMusic;
import com.ralviria.foldergallery.model.VideoItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.StoragePaths;
import app.core.FfmpegCallback;
import app.core.FfmpegException;
import app.core.FfmpegRunner;
import app.core.FolderStore;
import app.core.MediaDatabaseHelper;
import app.core.MediaRepository;
import app.core.ResourceConfig;
import app.core.SpeedController;

/**
 * The project screen of a video made from photos. It shows the photos in turn, each for the
 * transition time, under the chosen effect and frame; its tabs change the photos, effect, frame,
 * time and music. The project is saved as a draft, or made into an .mp4 by one ffmpeg run on the
 * photos drawn with the effect and frame at MyApplication.videoWidth x videoHeight, with the
 * music cut to the length. Started bare for a new project (photos from MediaRepository) or with
 * key_draft_id to reopen a draft.
 */
public class PreviewActivity extends AppCompatActivity implements EffectTabFragment.AlphaListener,
        AddMusicFragment.Callbacks, SelectMusicFragment.MusicSelectListener,
        PhotoEditTabFragment.PhotoEditCallback, PhotoSelectFragment.OnImagesSelectedListener {

    /**
     * Shortest transition time, so a draft's stored seconds minus this gives the time tab index: 5
     * s maps to index 2.
     */
    private static final int MIN_SECONDS = 3;

    /** Position of the transition time among 3 s to 8 s. */
    public int transitionTimeIndex;

    /**
     * Photos in slideshow and export order; each change made here is written back to
     * MediaRepository.
     */
    private final List<MediaItem> photos = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Row id of the draft being edited, or -1 for an unsaved project; any value above 0 makes
     * saveDraft update that row instead of inserting a new one.
     */
    private int draftId = -1;
    private ImageView photoView;
    private ImageView effectView;
    private ImageView frameView;
    private ViewPager pager;
    /**
     * Index of the next photo to show; it can run past the end of the list and is wrapped when
     * used.
     */
    private int previewIndex;
    /**
     * Set at the start of an export and cleared only by exportFailed or the ffmpeg success
     * callback.
     */
    private boolean exporting;
    private ProgressDialog progressDialog;

    /**
     * Shows one photo and then schedules itself again after the transition time, so the slideshow
     * is a chain of delayed posts; removing this callback from the handler stops it.
     */
    private final Runnable showNextPhoto = new Runnable() {
        @Override
        public void run() {
            if (photos.isEmpty()) {
                return;
            }
            // Wrapping before use also covers a list that shrank since the last tick: with 3
            // photos and previewIndex 3, the next tick shows photo 0.
            previewIndex = previewIndex % photos.size();
            Glide.with(PreviewActivity.this).load(photos.get(previewIndex).path).into(photoView);
            previewIndex++;
            // The speed is in seconds, so 3 gives a 3000 ms delay.
            handler.postDelayed(this, (long) (SpeedController.getInstance().getSpeed() * 1000));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        photoView = findViewById(R.id.iv_preview_photo);
        effectView = findViewById(R.id.iv_preview_effect);
        frameView = findViewById(R.id.iv_preview_frame);

        // A missing extra gives -1, which is treated as a new project.
        draftId = getIntent().getIntExtra("key_draft_id", -1);
        if (MyApplication.videoWidth == 0) {
            // A draft opened from the drafts list: the photo picker did not choose the size.
            MyApplication.videoWidth = Build.VERSION.SDK_INT <= 21 ? 854 : 1280;
            MyApplication.videoHeight = Build.VERSION.SDK_INT <= 21 ? 480 : 720;
        }
        // The singletons are reset or loaded only on a fresh start; after recreation the project
        // they still hold is shown as it was.
        if (savedInstanceState == null) {
            if (draftId > 0) {
                openDraft();
            } else {
                startNewProject();
            }
        }
        // This must come after startNewProject or openDraft, because openDraft puts the draft's
        // photos into MediaRepository.
        photos.addAll(MediaRepository.getInstance().getPhotos());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_preview);
        // Deleting is offered only when the project already has a draft row.
        toolbar.getMenu().findItem(R.id.action_delete_draft).setVisible(draftId > 0);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_save_draft) {
                // saveDraft runs before finish, and RESULT_OK tells the caller that a draft was
                // written.
                saveDraft();
                Toast.makeText(this, R.string.msg_draft_saved, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else if (item.getItemId() == R.id.action_delete_draft) {
                confirmDeleteDraft();
            } else if (item.getItemId() == R.id.action_export_video) {
                exportVideo();
            }
            return true;
        });

        pager = findViewById(R.id.pager_preview);
        pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        // With five pages, a limit of 4 keeps every tab fragment alive, so the photos tab looked
        // up by its pager tag in onImagesSelected still exists while another tab is showing.
        pager.setOffscreenPageLimit(4);
        ((TabLayout) findViewById(R.id.tab_preview)).setupWithViewPager(pager);

        // The preview pauses while a screen (music, photo picker, player) covers it.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // startPreview still refuses to run while an export is in progress.
                startPreview();
            } else {
                stopPreview();
            }
        });
        // Applies the new or restored effect and frame to the overlay views.
        updateEffect();
        updateFrame();
    }

    /** A new project: the picked photos, default music, no effect or frame, 3 s per photo. */
    private void startNewProject() {
        // Alpha 255 is fully opaque, so an effect chosen later starts at full strength.
        ResourceConfig.getInstance().setFrameIndex(0);
        ResourceConfig.getInstance().setOverlayIndex(0);
        ResourceConfig.getInstance().setAlpha(255);
        SpeedController.getInstance().resetSpeed();
        transitionTimeIndex = 0;
        // The music list is emptied first so that only the default track, and only if its file
        // exists, becomes the project's music.
        FolderStore.getInstance().clear();
        File defaultMusic = new File(StoragePaths.getMusicDirPath(), "Default music1.mp3");
        if (defaultMusic.exists()) {
            FolderStore.getInstance().add(new RecentMusic("Default music1", defaultMusic.getAbsolutePath(),
                    StoragePaths.getVideoDuration(defaultMusic.getAbsolutePath())));
        }
    }

    /** Restores the photos, effect, frame, time and music of the draft key_draft_id. */
    private void openDraft() {
        Draft draft = MediaDatabaseHelper.getInstance(this).getDraft(draftId);
        // A draft id with no row falls back to a new project and drops the id, so the next save
        // inserts a fresh row.
        if (draft == null) {
            draftId = -1;
            startNewProject();
            return;
        }
        ResourceConfig.getInstance().setFrameIndex(draft.frame);
        ResourceConfig.getInstance().setOverlayIndex(draft.effect);
        ResourceConfig.getInstance().setAlpha(draft.alphaEffect);
        SpeedController.getInstance().setSpeed(draft.duration);
        // The stored duration is in whole seconds; 3 s gives index 0.
        transitionTimeIndex = draft.duration - MIN_SECONDS;
        // Photo paths are stored as a JSON string array. A null parse result leaves the project
        // with no photos, and each item's id is its list position.
        List<String> paths = new Gson().fromJson(draft.imageTransition, new TypeToken<List<String>>() {}.getType());
        List<MediaItem> items = new ArrayList<>();
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                items.add(new MediaItem(i, paths.get(i)));
            }
        }
        MediaRepository.getInstance().setSelectedImages(items);
        FolderStore.getInstance().clear();
        // Music whose file no longer exists is dropped rather than kept as a dead path.
        if (draft.music != null && new File(draft.music).exists()) {
            FolderStore.getInstance().add(new RecentMusic(draft.musicTitle, draft.music, draft.musicDuration));
        }
    }

    /** Stores the project as a draft (a new one, or the one it was opened from) and returns its id. */
    private int saveDraft() {
        List<String> paths = new ArrayList<>();
        for (MediaItem photo : photos) {
            paths.add(photo.path);
        }
        FolderItem music = FolderStore.getInstance().isEmpty() ? null : FolderStore.getInstance().get(0);
        ResourceConfig config = ResourceConfig.getInstance();
        // The id 0 is replaced by the insert or by draftId below. The speed is cut to whole
        // seconds. Without music, the path and title are empty strings and the duration is 0. The
        // first photo path, or an empty string, is stored beside the full JSON list.
        Draft draft = new Draft(0, (int) SpeedController.getInstance().getSpeed(),
                music == null ? "" : music.path, config.getFrameIndex(), System.currentTimeMillis(),
                config.getOverlayIndex(), paths.isEmpty() ? "" : paths.get(0), new Gson().toJson(paths),
                music == null ? "" : music.title, config.getAlpha(),
                music instanceof RecentMusic ? ((RecentMusic) music).duration : 0);
        MediaDatabaseHelper db = MediaDatabaseHelper.getInstance(this);
        // Updating keeps one row per project across repeated saves; after an insert, the new row
        // id is kept so the next save updates it.
        if (draftId > 0) {
            draft.id = draftId;
            db.updateDraft(draft);
        } else {
            draftId = (int) db.insertDraft(draft);
        }
        return draftId;
    }

    private void confirmDeleteDraft() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_draft)
                .setMessage(R.string.msg_delete_draft)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // RESULT_OK with is_delete_draft set to true tells the caller the draft is
                    // gone.
                    MediaDatabaseHelper.getInstance(this).deleteDraft(draftId);
                    setResult(RESULT_OK, new Intent().putExtra("is_delete_draft", true));
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Saves the draft, draws each photo with the effect and frame into a JPEG of the video size,
     * then runs ffmpeg once: each picture lasts the transition time and the music loops and is cut
     * to the total length. The result is recorded and opens in VideoPlayerFragment.
     */
    private void exportVideo() {
        // Pressing export while an export runs, or with no photos, does nothing.
        if (exporting || photos.isEmpty()) {
            return;
        }
        exporting = true;
        // The slideshow stays stopped through rendering, because startPreview will not restart it
        // while exporting is set.
        stopPreview();
        // The draft id names the working folder, so each project renders into its own export_<id>
        // directory.
        final int id = saveDraft();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The worker thread reads this copy rather than the live list, which the tabs can change.
        final List<MediaItem> toRender = new ArrayList<>(photos);
        final File workDir = new File(StoragePaths.getVideoOutputDirPath(), "export_" + id);
        // Decoding and compressing the photos runs off the main thread; the result comes back
        // through the handler because runExport and exportFailed touch the UI.
        new Thread(() -> {
            List<String> pictures = new ArrayList<>();
            try {
                workDir.mkdirs();
                for (int i = 0; i < toRender.size(); i++) {
                    File picture = new File(workDir, "photo_" + i + ".jpg");
                    renderPhoto(toRender.get(i).path, picture);
                    pictures.add(picture.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a photo that cannot be decoded, discards the whole list
                // so that no partial slideshow is encoded.
                pictures = null;
            }
            final List<String> rendered = pictures;
            handler.post(() -> {
                if (rendered == null) {
                    // No output file exists yet, so only the working folder is removed.
                    exportFailed(workDir, null);
                } else {
                    runExport(rendered, workDir, id);
                }
            });
        }).start();
    }

    /** Draws one photo, fitted into the video size on black, with the effect and frame over it. */
    private void renderPhoto(String path, File out) throws IOException {
        int width = MyApplication.videoWidth;
        int height = MyApplication.videoHeight;
        // The first decode reads only the dimensions, which are used to pick a power-of-two sample
        // size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image would still cover the video size on both
        // sides. Example: a 4000x3000 photo for 1280x720 stops at 2 (2000x1500), because at 4 the
        // width of 1000 falls below 1280.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            throw new IOException("cannot decode " + path);
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLACK);
        // The fit-inside scale keeps the whole photo visible. Continuing the example,
        // min(1280/2000, 720/1500) = 0.48 gives 960x720, drawn at left 160 and top 0 with black
        // bars at the sides.
        float scale = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight());
        float left = (width - photo.getWidth() * scale) / 2;
        float top = (height - photo.getHeight() * scale) / 2;
        canvas.drawBitmap(photo, new Rect(0, 0, photo.getWidth(), photo.getHeight()),
                new RectF(left, top, left + photo.getWidth() * scale, top + photo.getHeight() * scale),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // The source bitmap is freed at once, since only the composed picture is needed from here
        // on.
        photo.recycle();
        ResourceConfig config = ResourceConfig.getInstance();
        // The effect is drawn at the chosen alpha and the frame on top at full opacity, the same
        // stacking as the preview views.
        if (config.hasOverlay()) {
            drawOver(canvas, config.getOverlayResource(), config.getAlpha());
        }
        if (config.hasFrame()) {
            drawOver(canvas, config.getFrameResource(), 255);
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        picture.recycle();
    }

    private void drawOver(Canvas canvas, int drawableId, int alpha) {
        // mutate keeps setBounds and setAlpha from changing the drawable state shared with the
        // preview image views.
        Drawable drawable = ContextCompat.getDrawable(this, drawableId).mutate();
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    private void runExport(List<String> pictures, final File workDir, final int id) {
        // Example: 4 pictures at 3 s give totalMillis 12000 and an output -t of 12.
        int seconds = (int) SpeedController.getInstance().getSpeed();
        final long totalMillis = (long) seconds * 1000 * pictures.size();
        final String title = StoragePaths.generateVideoFileName();
        File outputDir = new File(StoragePaths.getMusicVideoMakerPath());
        outputDir.mkdirs();
        final String outputPath = new File(outputDir, title + ".mp4").getAbsolutePath();
        // Only the first FolderStore entry is used; if its file is gone, the video has no sound.
        String music = FolderStore.getInstance().isEmpty() ? null : FolderStore.getInstance().get(0).path;
        if (music != null && !new File(music).exists()) {
            music = null;
        }

        List<String> args = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        // Each picture becomes its own looped input lasting exactly the transition time at 25 fps,
        // and the filter names each video stream by its input index. Three pictures give
        // [0:v][1:v][2:v]concat=n=3:v=1:a=0,format=yuv420p[v].
        for (int i = 0; i < pictures.size(); i++) {
            args.add("-loop");
            args.add("1");
            args.add("-framerate");
            args.add("25");
            args.add("-t");
            args.add(String.valueOf(seconds));
            args.add("-i");
            args.add(pictures.get(i));
            filter.append('[').append(i).append(":v]");
        }
        filter.append("concat=n=").append(pictures.size()).append(":v=1:a=0,format=yuv420p[v]");
        // The music is added after all the pictures, so its input index equals the picture count;
        // -stream_loop -1 repeats it endlessly and leaves the length to the output -t.
        if (music != null) {
            args.add("-stream_loop");
            args.add("-1");
            args.add("-i");
            args.add(music);
        }
        args.add("-filter_complex");
        args.add(filter.toString());
        args.add("-map");
        args.add("[v]");
        if (music != null) {
            args.add("-map");
            // With 3 pictures the music is input 3, so this maps 3:a.
            args.add(pictures.size() + ":a");
            args.add("-c:a");
            args.add("aac");
        }
        args.add("-c:v");
        args.add("libx264");
        args.add("-preset");
        args.add("ultrafast");
        args.add("-r");
        args.add("25");
        args.add("-t");
        // The output -t cuts the looped music to the slideshow length; dividing by 1000 loses
        // nothing, because totalMillis is a whole multiple of 1000.
        args.add(String.valueOf(totalMillis / 1000));
        args.add(outputPath);

        try {
            // A run that cannot be started throws FfmpegException, handled below; the outcome of a
            // started run arrives in onFailure or onSuccess.
            FfmpegRunner.getInstance(this).execute(args.toArray(new String[0]), new FfmpegCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onFailure(String message) {
                    // Removes the rendered pictures and any partial output file, then restarts the
                    // slideshow.
                    exportFailed(workDir, outputPath);
                }

                @Override
                public void onSuccess(String message) {
                    // The temporary JPEGs are deleted once the video exists; the duration recorded
                    // is the computed length, not one read from the file.
                    deleteDir(workDir);
                    File output = new File(outputPath);
                    VideoItem video = new VideoItem(outputPath, title, totalMillis, output.length(), System.currentTimeMillis());
                    video.resolution = MyApplication.videoWidth + "x" + MyApplication.videoHeight;
                    MediaDatabaseHelper.getInstance(PreviewActivity.this).insertVideo(video);
                    dismissProgress();
                    exporting = false;
                    // State loss is allowed because the callback can come after the activity saved
                    // its state; adding to the back stack also keeps the slideshow paused through
                    // the back stack listener.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.main_container, VideoPlayerFragment.newInstance(outputPath, 0, id), VideoPlayerFragment.class.getName())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FfmpegException e) {
            e.printStackTrace();
            exportFailed(workDir, outputPath);
        }
    }

    /**
     * Shared end of every failed export: it clears the flag so that back, export and the slideshow
     * work again.
     */
    private void exportFailed(File workDir, String outputPath) {
        deleteDir(workDir);
        if (outputPath != null) {
            new File(outputPath).delete();
        }
        dismissProgress();
        exporting = false;
        Toast.makeText(this, R.string.msg_export_failed, Toast.LENGTH_SHORT).show();
        startPreview();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Deletes only the files directly inside, then the folder itself; export folders hold only the
     * flat photo_N.jpg files written by exportVideo.
     */
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    private void startPreview() {
        // Removing first keeps at most one pending tick, so repeated calls do not speed up the
        // slideshow.
        handler.removeCallbacks(showNextPhoto);
        // Runs only when no screen covers the preview and no export is in progress; the next photo
        // shows at once.
        if (!exporting && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            handler.post(showNextPhoto);
        }
    }

    private void stopPreview() {
        handler.removeCallbacks(showNextPhoto);
    }

    private void updateEffect() {
        ResourceConfig config = ResourceConfig.getInstance();
        if (config.hasOverlay()) {
            effectView.setImageResource(config.getOverlayResource());
            effectView.setImageAlpha(config.getAlpha());
        } else {
            effectView.setImageDrawable(null);
        }
    }

    private void updateFrame() {
        ResourceConfig config = ResourceConfig.getInstance();
        if (config.hasFrame()) {
            frameView.setImageResource(config.getFrameResource());
        } else {
            frameView.setImageDrawable(null);
        }
    }

    /** Called by the effect list with the chosen overlay. */
    public void setEffect(int index) {
        // ResourceConfig is also what renderPhoto reads, so the choice carries into the export.
        ResourceConfig.getInstance().setOverlayIndex(index);
        updateEffect();
    }

    /** Called by the frame list with the chosen frame. */
    public void setFrame(int index) {
        ResourceConfig.getInstance().setFrameIndex(index);
        updateFrame();
    }

    /** Each photo now shows for {@code seconds}. */
    public void updateTransitionTime(int seconds) {
        // Restarting shows the next photo immediately and spaces the ones after it by the new
        // time.
        SpeedController.getInstance().setSpeed(seconds);
        startPreview();
    }

    @Override
    public void onAlphaChanged(int alphaValue) {
        // The value is used as a 0-255 image alpha in the preview and as the drawable alpha at
        // export.
        ResourceConfig.getInstance().setAlpha(alphaValue);
        updateEffect();
    }

    @Override
    public void onAddMusicRequested() {
        stopPreview();
    }

    @Override
    public void onMusicDeleted() {
        // Resumes the slideshow; startPreview still checks that no screen is on the back stack.
        startPreview();
    }

    @Override
    public void onMusicSelected(MusicTrack music, long start, long end) {
        // FolderStore already holds the cut music; the music tab shows it on this broadcast.
        sendBroadcast(new Intent("MusicVideoMakeraction_music_added"));
    }

    @Override
    public void onAddRequested(int position) {
        stopPreview();
        // The picker goes into main_layout on the back stack, which pauses the slideshow through
        // the listener; it is given the position and the current photo count.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_layout, PhotoSelectFragment.newInstance(position, PhotoSelectFragment.TYPE_NONE, photos.size()), PhotoSelectFragment.class.getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** The picked photos go after the photo at {@code position}. */
    @Override
    public void onImagesSelected(List<MediaItem> images, int position) {
        // Clamping puts the images at the end when position is the last photo or beyond: with 5
        // photos and position 4, they go in at index 5.
        photos.addAll(Math.min(position + 1, photos.size()), new ArrayList<>(images));
        MediaRepository.getInstance().setSelectedImages(photos);
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so this
        // finds the photos tab if it has been created.
        Fragment tab = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_preview + ":0");
        if (tab instanceof PhotoEditTabFragment) {
            ((PhotoEditTabFragment) tab).setPhotos(photos);
        }
    }

    @Override
    public void onPhotosUpdated(List<MediaItem> updated) {
        photos.clear();
        photos.addAll(updated);
        MediaRepository.getInstance().setSelectedImages(photos);
        // The list may have shrunk or been reordered, so the slideshow starts again from the first
        // photo.
        previewIndex = 0;
        startPreview();
    }

    @Override
    public void onActionStarted() {
        stopPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        stopPreview();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during an export, so the activity cannot close while the worker thread
        // or ffmpeg is running.
        if (exporting) {
            return;
        }
        // A screen in main_container, such as the video player, is checked first, then one in
        // main_layout, such as the photo picker. BaseFragment screens pop themselves, and anything
        // else closes the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.main_layout);
        }
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).popBackStackSafely();
        } else {
            super.onBackPressed();
        }
    }

    /** The five tabs under the preview. */
    private class TabsAdapter extends FragmentPagerAdapter {
        /**
         * Titles in page order; getItem must return the fragments in the same order.
         */
        private final int[] titles = {R.string.tab_photos, R.string.tab_effect, R.string.tab_frame, R.string.tab_time, R.string.tab_music};

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new PhotoEditTabFragment();
                case 1:
                    return EffectTabFragment.newInstance();
                case 2:
                    return new FrameFragment();
                case 3:
                    return new TransitionTimeFragment();
                default:
                    // Position 4, and any position beyond it, gives the music tab.
                    return AddMusicFragment.newInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
