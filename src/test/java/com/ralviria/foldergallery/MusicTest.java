/*
 * Drives the music picker of a new project's preview under Robolectric and checks what ends up as
 * the project's music. setUp makes a real six-second tone with the ffmpeg program and declares its
 * length to the shadow player and metadata reader through playable. It also copies the default
 * track, selects three photos and moves the preview's pager to page 4 before any test looks up the
 * music tab. Each test opens the picker with openSelectMusic, feeds it files with choose, and
 * reads the outcome from the tab's name label, FolderStore and the Audio_ files in the music
 * folder. tearDown cancels any ffmpeg run and resets the AsyncTask executor so neither carries
 * into the next test.
 */
package com.ralviria.foldergallery;

import static com.ralviria.foldergallery.AppTestSupport.fragment;
import static com.ralviria.foldergallery.AppTestSupport.grantStorage;
import static com.ralviria.foldergallery.AppTestSupport.idle;
import static com.ralviria.foldergallery.AppTestSupport.laidOut;
import static com.ralviria.foldergallery.AppTestSupport.run;
import static com.ralviria.foldergallery.AppTestSupport.seconds;
import static com.ralviria.foldergallery.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralviria.foldergallery.AppTestSupport.FakeMediaStore;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.fragment.AddMusicFragment;
import com.ralviria.foldergallery.fragment.MusicListFragment;
import com.ralviria.foldergallery.fragment.NoInternetDialogFragment;
import com.ralviria.foldergallery.fragment.SelectMusicFragment;
import com.ralviria.foldergallery.model.MusicTrack;
import com.ralviria.foldergallery.model.MediaItem;
import com.ralviria.foldergallery.model.RecentMusic;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.StoragePaths;
import app.core.FfmpegCallback;
import app.core.FfmpegRunner;
import app.core.FolderStore;
import app.core.MediaRepository;
import app.core.MusicLoader;

/**
 * Choosing and cutting music, from the music tab of a new project's preview. The track is a short
 * tone made with ffmpeg; Robolectric's media player and metadata reader are told its length.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private Application app;
    private PreviewActivity preview;
    private File root;
    /**
     * Folder where the default track is copied and where saved cuts appear with an Audio_ name
     * prefix.
     */
    private File musicDir;
    /**
     * The six-second 440 Hz track that most tests choose and cut.
     */
    private File tone;

    @Before
    public void setUp() throws Exception {
        app = grantStorage();
        // AsyncTask work runs at once on the calling thread, so list loads finish inside each
        // click; listsChangeOnTheMainThread… replaces this with a queue it runs by hand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = Environment.getExternalStorageDirectory();
        musicDir = new File(StoragePaths.getMusicDirPath());
        tone = new File(root, "tone.mp3");
        // A real audio file is needed because saving a cut runs ffmpeg on it and the result's
        // length is measured afterwards.
        run("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=6", "-b:a", "64k", tone.getPath());
        // The shadows decode nothing, so without this declared 6000 ms the picker would see no
        // length and the start and end steps below could not be traced.
        playable(tone, 6000);

        // Gives the tab its starting music, which the tests read as "Default music1".
        StoragePaths.copyDefaultMusic(app, R.raw.music_default);
        List<MediaItem> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The photo files are never written; only their ids 0 to 2 and paths go into the
            // selection.
            photos.add(new MediaItem(i, new File(root, "p" + i + ".jpg").getPath()));
        }
        MediaRepository.getInstance().setSelectedImages(photos);
        preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        ((ViewPager) preview.findViewById(R.id.pager_preview)).setCurrentItem(4);
        idle();
    }

    @After
    public void tearDown() {
        // The runner comes from getInstance and outlives the test, so a job left running, such as
        // the 60 s silence in refusedInputsKeepTheMusic, must be stopped here.
        FfmpegRunner.getInstance(app).cancel();
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void cutRangeBecomesThePreviewMusicAndStaysInRecent() throws Exception {
        assertEquals("Default music1", musicName());
        SelectMusicFragment select = openSelectMusic();
        choose(select, tone);
        // Trace: start steps 0 to 1 to 2 s, end steps 6 to 5 to 6 to 5 s, so the range is 5 − 2 =
        // 3 s, shown as 00:03; the plus then minus on the end checks the end can step back up to
        // the track's end.
        click(select, R.id.btn_plus_start);   // start 0 -> 1 s
        click(select, R.id.btn_plus_start);   // start -> 2 s
        click(select, R.id.btn_minus_end);    // end 6 s -> 5 s
        click(select, R.id.btn_plus_end);     // end -> 6 s (the end of the track)
        click(select, R.id.btn_minus_end);    // end -> 5 s
        assertEquals("00:03", text(select, R.id.text_duration));
        click(select, R.id.btn_select_music);

        // Saving runs ffmpeg, so the picker closes only once the cut has been written.
        waitFor(60, () -> !(top() instanceof SelectMusicFragment));
        RecentMusic music = (RecentMusic) FolderStore.getInstance().get(0);
        assertEquals(1, FolderStore.getInstance().size());
        // The saved cut is a new Audio_ file in the music folder, and it lasts about 3 s, within
        // 0.15 s.
        assertTrue(music.path.startsWith(musicDir.getPath() + "/Audio_"));
        assertEquals(3.0, seconds(music.path), 0.15);
        // The tab shows the source file's name, not the Audio_ file's.
        assertEquals("tone.mp3", musicName());

        // The recent list keeps the original tone path, and a new picker's Recent page (page 0)
        // shows that one row by its file name.
        List<MusicTrack> recent = MusicLoader.loadMusic(app);
        assertEquals(1, recent.size());
        assertEquals(tone.getPath(), recent.get(0).path);
        select = openSelectMusic();
        RecyclerView list = page(select, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("tone.mp3", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_music_title)).getText().toString());
    }

    @Test
    public void deletingMusicRemovesACutFileButKeepsTheDefault() throws Exception {
        File defaultMusic = new File(musicDir, "Default music1.mp3");
        View tab = addMusicTab().getView();
        // Deleting the default music empties the selection and hides the music row but leaves the
        // default file on disk.
        tab.findViewById(R.id.iv_delete_music).performClick();
        idle();
        assertTrue(defaultMusic.exists());
        assertTrue(FolderStore.getInstance().isEmpty());
        assertEquals(View.GONE, tab.findViewById(R.id.view_music).getVisibility());

        // An Audio_ file counts as a cut, so the second delete must remove the file itself; the
        // broadcast makes the tab show the entry added by hand.
        File cut = new File(musicDir, "Audio_old.mp3");
        Files.copy(tone.toPath(), cut.toPath());
        FolderStore.getInstance().add(new RecentMusic("old", cut.getPath(), 6000));
        app.sendBroadcast(new Intent("MusicVideoMakeraction_music_added"));
        idle();
        assertEquals("old", musicName());
        tab.findViewById(R.id.iv_delete_music).performClick();
        idle();
        assertFalse(cut.exists());
        assertTrue(FolderStore.getInstance().isEmpty());
    }

    @Test
    public void refusedInputsKeepTheMusic() throws Exception {
        SelectMusicFragment select = openSelectMusic();

        // Nothing chosen: saving does nothing.
        click(select, R.id.btn_select_music);
        // With no file chosen, no ffmpeg job starts.
        assertFalse(FfmpegRunner.getInstance(app).isRunning());

        File amr = new File(root, "voice.amr");
        Files.write(amr.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        choose(select, amr);
        // An .amr file is refused at choose time with the unsupported-format message.
        assertToast(R.string.msg_not_support_this_file);

        File broken = new File(root, "broken.mp3");
        Files.write(broken.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        // The shadow player throws for this path, so choosing gives the cannot-play message and
        // saving gives the music-error message.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("cannot play"));
        choose(select, broken);
        assertToast(R.string.msg_cannot_play_music);
        click(select, R.id.btn_select_music);
        assertToast(R.string.msg_music_error);

        choose(select, tone);
        // Six one-second steps on the 6 s tone move the start onto the end: 6 − 6 = 0, shown as
        // 00:00, and saving is refused with the zero-duration message.
        for (int i = 0; i < 6; i++) {
            click(select, R.id.btn_plus_start);
        }
        assertEquals("00:00", text(select, R.id.text_duration));
        // Cleared so the following check sees only a toast raised by this click.
        ShadowToast.reset();
        click(select, R.id.btn_select_music);
        assertToast(R.string.msg_music_duration_equal_0);

        // ffmpeg fails on a file that is no audio: message, nothing kept, the screen stays usable.
        File noise = new File(root, "noise.mp3");
        Files.write(noise.toPath(), "not audio".getBytes(StandardCharsets.UTF_8));
        // Declared playable for 4000 ms so the picker accepts it; only ffmpeg finds it is not
        // audio.
        playable(noise, 4000);
        choose(select, noise);
        click(select, R.id.btn_select_music);
        waitFor(60, () -> app.getString(R.string.choose_other_file).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Default music1", musicName());
        // Null from audioFiles means the failed run left no Audio_ file behind.
        assertNull(audioFiles());

        // ffmpeg busy with another command (60 s of silence read in real time, until cancelled):
        // the same message, and saving works again afterwards.
        ShadowToast.reset();
        // -re reads the 60 s of silence in real time, so the runner stays busy until the cancel
        // below.
        FfmpegRunner.getInstance(app).execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", "60", "-f", "null", "-"}, new Quiet());
        choose(select, tone);
        click(select, R.id.btn_select_music);
        assertToast(R.string.choose_other_file);
        FfmpegRunner.getInstance(app).cancel();
        click(select, R.id.btn_select_music);
        waitFor(60, () -> !(top() instanceof SelectMusicFragment));
        // The label no longer reads the default, so the same save succeeded once the runner was
        // free.
        assertNotEquals("Default music1", musicName());
    }

    @Test
    public void librarySearchPlaysATrackOnTheDeviceAndOfflineDownloadsNothing() throws Exception {
        File firstLove = new File(musicDir, "First_Love.mp3");
        // A copy in the music folder, with its length declared, is what makes the library treat
        // First_Love as present on the device.
        Files.copy(tone.toPath(), firstLove.toPath());
        playable(firstLove, 6000);
        SelectMusicFragment select = openSelectMusic();
        // No recent music yet: the picker opens on the library.
        assertEquals(1, ((ViewPager) select.getView().findViewById(R.id.view_pager)).getCurrentItem());
        Toolbar toolbar = select.getView().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("LOVE", true);
        idle();

        RecyclerView library = page(select, 1);
        assertEquals(2, library.getAdapter().getItemCount());
        library.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("First_Love.mp3", text(select, R.id.music_title));

        // Summer_Love.mp3 is not on the device, and the device is offline.
        library.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Offline, the track not on the device brings up the no-internet dialog under the tag
        // "dialog" and queues no DownloadManager request.
        assertTrue(preview.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NoInternetDialogFragment);
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void myMusicListsOnlyPlayableDeviceAudio() throws Exception {
        // Audio rows come from this fake provider registered under the MediaStore authority.
        FakeMediaStore store = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File voice = new File(root, "voice.amr");
        File blip = new File(root, "blip.mp3");
        for (File f : new File[]{voice, blip}) {
            Files.write(f.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        }
        playable(blip, 500);
        // Left out: a format the cutter refuses, a file that is gone, a clip of one second or less.
        for (File f : new File[]{tone, voice, new File(root, "gone.mp3"), blip}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.TITLE, f.getName());
            row.put(MediaStore.Audio.Media.DATA, f.getPath());
            row.put(MediaStore.Audio.Media.DURATION, f == blip ? 500 : 6000);
            store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }

        SelectMusicFragment select = openSelectMusic();
        RecyclerView mine = page(select, 2);
        assertEquals(1, mine.getAdapter().getItemCount());
        mine.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("tone.mp3", text(select, R.id.music_title));
    }

    @Test
    public void listsChangeOnTheMainThreadAndLeavingWhileTheyLoadIsSafe() {
        List<Runnable> background = new ArrayList<>();
        // Background work is queued instead of run, so the test decides when loads happen.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        RecyclerView library = page(openSelectMusic(), 1);
        // Loads run here, yet the adapter stays empty until the main thread runs its queue; after
        // that the library shows 17 entries.
        background.forEach(Runnable::run);
        background.clear();
        // The loaded tracks reach the shown list only in the main thread's step.
        assertEquals(0, library.getAdapter().getItemCount());
        idle();
        assertEquals(17, laidOut(library).getAdapter().getItemCount());

        // Leaving during a track's online check, then during the loads of a new picker.
        library.findViewHolderForAdapterPosition(0).itemView.performClick();
        preview.onBackPressed();
        idle();
        openSelectMusic();
        preview.onBackPressed();
        idle();
        // All late work runs after both pickers are gone; the test passes only if this throws
        // nothing, the picker stays closed and the music is unchanged.
        background.forEach(Runnable::run);
        idle();
        assertFalse(top() instanceof SelectMusicFragment);
        assertEquals("Default music1", musicName());
    }

    @Test
    public void aFailedDownloadLeavesTheTrackToDownload() {
        SelectMusicFragment select = openSelectMusic();
        RecyclerView library = page(select, 1);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so page 1
        // is the library.
        MusicListFragment page = (MusicListFragment) select.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        MusicTrack track = page.getMusicList().get(0);
        assertTrue(track.needsDownload);
        page.startDownload(track);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The only request, id 0, is marked failed before the completion broadcast is sent for it.
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        // After a failed download the track still needs downloading, no completion toast shows and
        // its download button stays visible.
        assertTrue(track.needsDownload);
        assertNotEquals(app.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, laidOut(library).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_music_download).getVisibility());
    }

    @Test
    public void turningTheScreenWhileACutIsSavedKeepsTheMusic() throws Exception {
        SelectMusicFragment select = openSelectMusic();
        choose(select, tone);
        select.getView().findViewById(R.id.btn_select_music).performClick();
        // The activity is rebuilt while the cut is still being saved.
        preview.recreate();
        waitFor(60, () -> !FfmpegRunner.getInstance(app).isRunning());
        // A short extra wait before the main queue runs, so results that arrive late are counted.
        Thread.sleep(200);
        idle();
        assertEquals(1, FolderStore.getInstance().size());
        // The rebuilt screen keeps the default music as the only entry, and no Audio_ file is left
        // behind.
        assertEquals(new File(musicDir, "Default music1.mp3").getPath(), FolderStore.getInstance().get(0).path);
        assertNull(audioFiles());
    }

    // ---- helpers ----

    /** Tells Robolectric's player and metadata reader that the file plays for {@code millis}. */
    private static void playable(File file, int millis) {
        // Both shadows look the file up by this path-based source, so a file must later be opened
        // by the same path string.
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    private AddMusicFragment addMusicTab() {
        return fragment(preview.getSupportFragmentManager(), AddMusicFragment.class);
    }

    private String musicName() {
        return ((TextView) addMusicTab().getView().findViewById(R.id.tv_music_name)).getText().toString();
    }

    /**
     * Clicks the tab's add button and requires the picker to be the fragment in main_layout before
     * handing it back.
     */
    private SelectMusicFragment openSelectMusic() {
        addMusicTab().getView().findViewById(R.id.btn_add_music).performClick();
        idle();
        assertTrue(top() instanceof SelectMusicFragment);
        return (SelectMusicFragment) top();
    }

    private Fragment top() {
        return preview.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** Picks a file through the menu's file chooser. */
    private void choose(SelectMusicFragment select, File file) {
        // The menu action must start a chooser for a result; the test answers it with RESULT_OK
        // and a file Uri as if the user had picked that file.
        Toolbar toolbar = select.getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_choose_file, 0);
        ShadowActivity shadow = shadowOf(preview);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /**
     * Finds the pager page by its FragmentPagerAdapter tag (0 Recent, 1 library, 2 device music in
     * these tests) and returns its list laid out.
     */
    private RecyclerView page(SelectMusicFragment select, int position) {
        Fragment page = select.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        assertTrue(page instanceof MusicListFragment);
        return laidOut(page.getView().findViewById(R.id.rv_musics));
    }

    private File[] audioFiles() {
        // Null both when the folder is missing and when it holds no Audio_ file, so assertNull
        // covers either case.
        File[] files = musicDir.listFiles((dir, name) -> name.startsWith("Audio_"));
        return files == null || files.length == 0 ? null : files;
    }

    private static void click(SelectMusicFragment select, int id) {
        select.getView().findViewById(id).performClick();
        idle();
    }

    private static String text(SelectMusicFragment select, int id) {
        return ((TextView) select.getView().findViewById(id)).getText().toString();
    }

    private void assertToast(int message) {
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** A callback that ignores every event. */
    private static class Quiet implements FfmpegCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(String message) {
        }

        @Override
        public void onFailure(String message) {
        }

        @Override
        public void onSuccess(String message) {
        }

        @Override
        public void onFinish() {
        }
    }
}
