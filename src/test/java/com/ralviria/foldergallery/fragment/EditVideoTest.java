/*
 * Drives the app's edit-video screens end to end under Robolectric, trimming one video, merging
 * several and choosing the output folder, then checks the written files, their lengths, the toasts
 * and the app's own video table. Each test registers clips as rows in a content provider under the
 * MediaStore authority, opens Home through openHome and walks the screens by clicking views.
 * openHome sets the activity field, so it must run before find, text, pickFile or
 * listedInTblVideo. Background work is awaited with waitFor, which sleeps in real time and
 * advances the main looper in turns, while idle only advances the looper by 300 ms of fake time.
 * The last helpers build input clips with the ffmpeg command line and compare outputs by duration
 * or by per-frame checksums.
 */
package com.ralviria.foldergallery.fragment;

import static com.ralviria.foldergallery.AppTestSupport.findText;
import static com.ralviria.foldergallery.AppTestSupport.grantStorage;
import static com.ralviria.foldergallery.AppTestSupport.laidOut;
import static com.ralviria.foldergallery.AppTestSupport.run;
import static com.ralviria.foldergallery.AppTestSupport.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ralviria.foldergallery.AppTestSupport;
import com.ralviria.foldergallery.AppTestSupport.FakeMediaStore;
import com.ralviria.foldergallery.activity.MainActivity;
import com.ralviria.foldergallery.model.VideoItem;
import com.ralviria.foldergallery.model.VideoModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.FfmpegOutputParser;
import app.core.MediaDatabaseHelper;
import app.core.SettingsHelper;

/**
 * Edit video from Home: trim one video, merge several, and the output folder, on small videos made
 * by Debian's ffmpeg and listed in a MediaStore held by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class EditVideoTest {

    /**
     * Set only by openHome, not by setUp, so it stays null until a test opens Home; find and text
     * both read it.
     */
    private MainActivity activity;
    /**
     * The provider instance registered for the MediaStore authority in setUp; addVideo inserts
     * rows into it, and tests also query and update it directly.
     */
    private FakeMediaStore mediaStore;
    /**
     * External storage root as Robolectric reports it; makeVideo writes every test clip here, and
     * folders created from the picker are expected here.
     */
    private File root;
    /**
     * Folder where outputs land when no other folder is chosen. outputs() lists it, and File.list
     * gives null for a missing folder, so tests that call outputs create it first with mkdirs.
     */
    private File defaultFolder;

    @Before
    public void setUp() {
        grantStorage();
        // Robolectric's MediaPlayer does not decode: every source plays as a 3 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Keeping the returned instance lets the test insert and query the same rows that the app
        // reads through MediaStore URIs.
        mediaStore = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        root = Environment.getExternalStorageDirectory();
        // The same folder appears later as the saved pref_folder_path value, with a trailing
        // separator.
        defaultFolder = new File(root, "MusicVideoMaker");
    }

    @Test
    public void trimFromHomeWritesTheChosenRangeAndListsIt() throws Exception {
        // The 3000 ms duration given to the row matches the 3 s clip, so the list and the trim
        // screen agree with the real file.
        addVideo(makeVideo("clip_a", 3), 3000);
        TrimVideoFragment trim = openTrim("clip_a");

        View v = trim.getView();
        v.findViewById(R.id.edt_input_time).performClick();      // step 0.1 s -> 1 s
        v.findViewById(R.id.iv_add_start_time).performClick();   // start 0 -> 1 s
        v.findViewById(R.id.iv_minus_end_time).performClick();   // end 3 s -> 2 s
        ((EditText) v.findViewById(R.id.edt_input_name)).setText("cut");
        v.findViewById(R.id.iv_save).performClick();

        waitFor(() -> find(VideoPlayerFragment.class) != null);
        File out = new File(defaultFolder, "cut.mp4");
        assertTrue(out.exists());
        // Expected length is end 2 s minus start 1 s = 1 s; the 0.15 s tolerance is a little more
        // than one 0.1 s frame at the clips' 10 fps.
        assertEquals(1.0, seconds(out.getPath()), 0.15);
        // The output must also appear in the app's own database, not only on disk.
        assertTrue(listedInTblVideo(out));
        // MediaStore dates are in seconds.
        Cursor row = mediaStore.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{out.getPath()}, null);
        assertTrue(row.moveToFirst());
        // date_added is compared with now in seconds within 60; a value stored in milliseconds
        // would be about a thousand times larger and fail.
        assertEquals(System.currentTimeMillis() / 1000, row.getLong(row.getColumnIndex("date_added")), 60);
    }

    @Test
    public void trimRefusesBadInputAndWritesNothing() throws Exception {
        addVideo(makeVideo("clip_a", 3), 3000);
        // Text bytes with an .mp4 name: registered with a 3 s duration, it shows in the list like
        // a video, but ffmpeg cannot decode it.
        File broken = new File(root, "broken.mp4");
        java.nio.file.Files.write(broken.toPath(), "not a video".getBytes());
        addVideo(broken, 3000);
        defaultFolder.mkdirs();
        // Pre-existing output for the duplicate-name check; it is also the only entry outputs()
        // should list at the end.
        File taken = new File(defaultFolder, "taken.mp4");
        assertTrue(taken.createNewFile());

        TrimVideoFragment trim = openTrim("clip_a");
        View v = trim.getView();
        EditText name = v.findViewById(R.id.edt_input_name);

        // Each refusal goes through assertRefused, which checks the toast and that the folder
        // listing did not change.
        name.setText("");
        assertRefused(v, R.string.name_file_can_not_empty);
        name.setText("bad#name");
        assertRefused(v, R.string.name_file_can_not_contain_character);
        name.setText("taken");
        assertRefused(v, R.string.name_file_exist);
        // 0.9 s: step 1 s, end 3 s -> 1 s, then step 0.1 s (six more taps), end -> 0.9 s
        name.setText("short");
        // One tap sets the step to 1 s, so the two minus taps take the end from 3 s to 2 s and
        // then 1 s.
        v.findViewById(R.id.edt_input_time).performClick();
        v.findViewById(R.id.iv_minus_end_time).performClick();
        v.findViewById(R.id.iv_minus_end_time).performClick();
        // Six more taps bring the step back to 0.1 s, so the step cycles after seven taps in all.
        for (int i = 0; i < 6; i++) {
            v.findViewById(R.id.edt_input_time).performClick();
        }
        v.findViewById(R.id.iv_minus_end_time).performClick();
        // With start 0 and end 0.9 s the save is refused with this message and nothing is written.
        assertRefused(v, R.string.msg_music_duration_equal_0);

        // ffmpeg fails on a file that is no video: the output is removed and the user told.
        activity.onBackPressed();
        idle();
        trim = pickInList("broken");
        v = trim.getView();
        ((EditText) v.findViewById(R.id.edt_input_name)).setText("fails");
        v.findViewById(R.id.iv_save).performClick();
        // waitFor is needed because ffmpeg runs off the main thread; the condition polls the
        // latest toast text.
        waitFor(() -> text(R.string.can_not_create_file).equals(ShadowToast.getTextOfLatestToast()));
        // outputs() skips entries starting with a dot, so only the pre-made taken.mp4 must remain;
        // a leftover fails.mp4 would fail this.
        assertEquals(Arrays.asList("taken.mp4"), outputs());
    }

    @Test
    public void progressLinesGiveTheirSecondsOrZero() {
        // ffmpeg prints time=N/A before the first frame, and a length may not be known yet.
        assertEquals(0, FfmpegOutputParser.parseTimeSeconds("frame=0 time=N/A bitrate=N/A speed=N/A", 30));
        // 00:01:05.23 gives 1 × 60 + 5 = 65 with the fraction dropped, and a length of 0 does not
        // stop the seconds being returned.
        assertEquals(65, FfmpegOutputParser.parseTimeSeconds("frame=9 time=00:01:05.23 speed=1x", 0));
    }

    @Test
    public void mergeFromHomeJoinsTheVideosInOrder() throws Exception {
        addVideo(makeVideo("clip_a", 3), 3000);
        addVideo(makeVideo("clip_b", 2), 2000);
        VideoMergeFragment merge = openMerge();

        // tv_save opens the name dialog; getLatestDialog returns it without idling the looper.
        merge.getView().findViewById(R.id.tv_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name_file)).setText("joined");
        // Checked while the dialog is still open, before OK dismisses it.
        assertDrawnDarkOnTheDialog(dialog);
        dialog.findViewById(R.id.btn_local_ok).performClick();

        waitFor(() -> find(VideoPlayerFragment.class) != null);
        File out = new File(defaultFolder, "joined.mp4");
        // The success toast ends with a space followed by the full output path.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" " + out.getPath()));
        // The 3 s and 2 s clips joined end to end give 5 s.
        assertEquals(5.0, seconds(out.getPath()), 0.15);
        assertTrue(listedInTblVideo(out));
    }

    @Test
    public void mergeEndingWhileTheAppIsAwayOpensThePlayer() throws Exception {
        addVideo(makeVideo("clip_a", 3), 3000);
        addVideo(makeVideo("clip_b", 2), 2000);
        saveMerge(openMerge(), "away");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and saving instance state mimics the user leaving the app while ffmpeg is still
        // joining; the player must still open once it finishes.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnSaveInstanceState(activity, new Bundle());

        waitFor(() -> find(VideoPlayerFragment.class) != null);
        assertTrue(new File(defaultFolder, "away.mp4").exists());
    }

    @Test
    public void mergeRefusesBadInputAndWritesNothing() throws Exception {
        addVideo(makeVideo("clip_a", 3), 3000);
        addVideo(makeVideo("clip_b", 2), 2000);
        // The name already has an extension, so makeVideo keeps .mov instead of adding .mp4;
        // addVideo still registers it as video/mp4.
        File mov = makeVideo("clip_c.mov", 2);
        addVideo(mov, 2000);
        defaultFolder.mkdirs();
        assertTrue(new File(defaultFolder, "taken.mp4").createNewFile());

        openHome();
        activity.findViewById(R.id.btn_merge_videos).performClick();
        idle();
        SelectVideosToMergeFragment select = find(SelectVideosToMergeFragment.class);
        // Only one clip is chosen, so save must be refused with you_need_to_have and the merge
        // screen must not open.
        row(recyclers(select.getView()).get(0), "clip_a").performClick();
        idle();
        select.getView().findViewById(R.id.iv_save).performClick();
        idle();
        assertEquals(text(R.string.you_need_to_have), ShadowToast.getTextOfLatestToast());
        assertNull(find(VideoMergeFragment.class));

        row(recyclers(select.getView()).get(0), "clip_b").performClick();
        idle();
        select.getView().findViewById(R.id.iv_save).performClick();
        idle();
        VideoMergeFragment merge = find(VideoMergeFragment.class);
        assertNotNull(merge);

        // An empty name and then the name of an existing file are each refused with their own
        // toast.
        saveMerge(merge, "");
        assertEquals(text(R.string.name_file_can_not_empty), ShadowToast.getTextOfLatestToast());
        saveMerge(merge, "taken");
        assertEquals(text(R.string.name_file_exist), ShadowToast.getTextOfLatestToast());

        // A .mov added through the system picker cannot be joined by stream copy.
        merge.getView().findViewById(R.id.iv_add_video).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The picker request is taken from the activity's started-for-result queue and answered
        // with the .mov URI, as if it were chosen in the system picker.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mov)));
        idle();
        saveMerge(merge, "mixed");
        assertEquals(text(R.string.support_mp4), ShadowToast.getTextOfLatestToast());
        // After the support_mp4 refusal the merge fragment is no longer found under its tag.
        assertNull(find(VideoMergeFragment.class));
        // None of the three save attempts left a file behind.
        assertEquals(Arrays.asList("taken.mp4"), outputs());
    }

    @Test
    public void newFolderFromTheTrimScreenIsCreatedAndUsed() throws Exception {
        addVideo(makeVideo("clip_a", 3), 3000);
        TrimVideoFragment trim = openTrim("clip_a");
        trim.getView().findViewById(R.id.iv_folder_export).performClick();
        idle();
        SelectFolderFragment folders = find(SelectFolderFragment.class);
        Toolbar toolbar = folders.getView().findViewById(R.id.toolbar);

        // item_add opens the new-folder dialog on the folder screen.
        toolbar.getMenu().performIdentifierAction(R.id.item_add, 0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_name_file);
        assertDrawnDarkOnTheDialog(dialog);
        // A name of only a space is refused as if empty.
        name.setText(" ");
        dialog.findViewById(R.id.btn_local_ok).performClick();
        assertEquals(text(R.string.input_name_folder), ShadowToast.getTextOfLatestToast());
        // A dot in the name is refused, and no folder with that name is created.
        name.setText("my.clips");
        dialog.findViewById(R.id.btn_local_ok).performClick();
        assertEquals(text(R.string.name_file_can_not_contain_character), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root, "my.clips").exists());

        name.setText("Clips");
        dialog.findViewById(R.id.btn_local_ok).performClick();
        idle();
        assertTrue(new File(root, "Clips").isDirectory());
        // Creating a valid folder closes the folder screen, and the trim's next save goes into it.
        assertNull(find(SelectFolderFragment.class));

        View v = trim.getView();
        ((EditText) v.findViewById(R.id.edt_input_name)).setText("in_clips");
        v.findViewById(R.id.iv_save).performClick();
        waitFor(() -> find(VideoPlayerFragment.class) != null);
        assertTrue(new File(root, "Clips/in_clips.mp4").exists());
    }

    @Test
    public void folderChosenFromTheSaveDialogComesBackAsTheMergeFolder() throws Exception {
        addVideo(makeVideo("clip_a", 3), 3000);
        addVideo(makeVideo("clip_b", 2), 2000);
        VideoMergeFragment merge = openMerge();
        merge.getView().findViewById(R.id.tv_save).performClick();
        Dialog saveDialog = ShadowDialog.getLatestDialog();
        saveDialog.findViewById(R.id.iv_folder).performClick();

        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the save dialog started, so it receives the
        // same extras.
        SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, request).setup().get();
        idle();
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.item_add, 0);
        idle();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edt_name_file)).setText("Joined");
        create.findViewById(R.id.btn_local_ok).performClick();
        idle();
        assertTrue(picker.isFinishing());
        ShadowActivity pickerShadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());
        Intent result = pickerShadow.getResultIntent();
        // The chosen path comes back under path_save_file with a trailing slash.
        assertEquals(root.getAbsolutePath() + "/Joined/", result.getStringExtra("path_save_file"));

        // Handing the picker's result back to the main activity under the original request lets
        // the save dialog take the new folder.
        shadow.receiveResult(request, Activity.RESULT_OK, result);
        idle();
        ((EditText) saveDialog.findViewById(R.id.edt_name_file)).setText("both");
        saveDialog.findViewById(R.id.btn_local_ok).performClick();
        waitFor(() -> find(VideoPlayerFragment.class) != null);
        // 3 s + 2 s = 5 s, written into the folder created in the picker.
        assertEquals(5.0, seconds(new File(root, "Joined/both.mp4").getPath()), 0.15);
    }

    @Test
    public void trimListSearchFindsTitlesIgnoringCaseAndAccents() throws Exception {
        addVideo(makeVideo("clip_a", 3), 3000);
        File b = makeVideo("clip_b", 2);
        addVideo(b, 2000);
        ContentValues title = new ContentValues();
        title.put(MediaStore.Video.Media.TITLE, "Plage Été");
        // Gives clip_b a title with accented letters, so the list shows it under that title.
        mediaStore.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, title, null, new String[]{b.getAbsolutePath()});
        openHome();
        activity.findViewById(R.id.btn_trim_video).performClick();
        idle();
        SelectVideoFragment select = find(SelectVideoFragment.class);
        RecyclerView list = select.getView().findViewById(R.id.recycle_view);
        // The list loads in the background, so the test waits until both rows are there.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        Toolbar toolbar = select.getView().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.item_search).getActionView()).setQuery("ETE", true);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        TrimVideoFragment trim = pickInList("Plage Été");
        // The path argument proves the row picked is clip_b.
        assertEquals(b.getAbsolutePath(), trim.getArguments().getString("key_video_path"));
    }

    @Test
    public void trimPickerChecksAFileTheListDoesNotHold() throws Exception {
        File webm = new File(root, "other.webm");
        // A one-byte .webm file; it gets a duration through the metadata shadow below but should
        // still be refused when picked.
        java.nio.file.Files.write(webm.toPath(), "x".getBytes());
        File unreadable = new File(root, "unreadable.mp4");
        // A one-byte .mp4 with no duration registered, so its length cannot be read.
        java.nio.file.Files.write(unreadable.toPath(), "x".getBytes());
        File outside = makeVideo("outside", 2);
        // Durations are registered for webm and outside only; unreadable.mp4 is left without one.
        for (File f : new File[]{webm, outside}) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.getAbsolutePath()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        }
        openHome();
        activity.findViewById(R.id.btn_trim_video).performClick();
        idle();

        pickFile(webm);
        // The .webm is refused at pick time, while the .mp4 without a duration gets a different
        // message, and neither opens the trim screen.
        assertEquals(text(R.string.can_not_pick_this_file), ShadowToast.getTextOfLatestToast());
        pickFile(unreadable);
        assertEquals(text(R.string.can_not_cut_this_file), ShadowToast.getTextOfLatestToast());
        assertNull(find(TrimVideoFragment.class));

        // outside.mp4 is not in the content provider, yet it opens the trim screen with the 2000
        // ms duration taken from the metadata shadow.
        pickFile(outside);
        TrimVideoFragment trim = find(TrimVideoFragment.class);
        assertEquals(outside.getAbsolutePath(), trim.getArguments().getString("key_video_path"));
        assertEquals(2000, trim.getArguments().getLong("key_video_duration"));
    }

    @Test
    public void mergeSearchAddsTheChosenVideoToTheSelection() throws Exception {
        addVideo(makeVideo("clip_a", 3), 3000);
        addVideo(makeVideo("clip_b", 2), 2000);
        addVideo(makeVideo("other", 2), 2000);
        openHome();
        activity.findViewById(R.id.btn_merge_videos).performClick();
        idle();
        SelectVideosToMergeFragment select = find(SelectVideosToMergeFragment.class);
        row(recyclers(select.getView()).get(0), "clip_a").performClick();
        idle();
        ((Toolbar) select.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_search, 0);
        idle();

        // The search offers only what is not chosen yet.
        VideoSearchFragment search = find(VideoSearchFragment.class);
        RecyclerView results = search.getView().findViewById(R.id.recycle_view);
        // Three clips with one already chosen leave 2 offered.
        assertEquals(2, results.getAdapter().getItemCount());
        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery("_B", false);
        assertEquals(1, results.getAdapter().getItemCount());
        row(results, "clip_b").performClick();
        idle();
        // Choosing a result closes the search and adds the clip to the selection.
        assertNull(find(VideoSearchFragment.class));

        select.getView().findViewById(R.id.iv_save).performClick();
        idle();
        List<VideoModel> chosen = find(VideoMergeFragment.class).getArguments().getParcelableArrayList("list_video");
        // The merge receives the clips in the order chosen: clip_a first, then clip_b from the
        // search.
        assertEquals(Arrays.asList(new File(root, "clip_a.mp4").getAbsolutePath(), new File(root, "clip_b.mp4").getAbsolutePath()),
                Arrays.asList(chosen.get(0).getPath(), chosen.get(1).getPath()));
    }

    @Test
    public void draggingAVideoDownJoinsItSecond() throws Exception {
        File a = makeVideo("clip_a", 3);
        File b = makeVideo("clip_b", 2);
        addVideo(a, 3000);
        addVideo(b, 2000);
        VideoMergeFragment merge = openMerge();
        RecyclerView list = merge.getView().findViewById(R.id.rv_audio);
        View first = row(list, "clip_a");
        // Moving one and a half row heights takes clip_a's handle past the middle of the second
        // row, so clip_a should become second.
        drag(list, first.findViewById(R.id.iv_drag), first.getHeight() * 1.5f);
        saveMerge(merge, "swapped");

        waitFor(() -> find(VideoPlayerFragment.class) != null);
        // Expected frames are clip_b's checksums followed by clip_a's, and they must equal the
        // output's list exactly.
        List<String> expected = frames(b);
        expected.addAll(frames(a));
        assertEquals(expected, frames(new File(defaultFolder, "swapped.mp4")));
    }

    @Test
    public void folderPickedInTheTreeIsUsedByTheTrim() throws Exception {
        // A nested folder, so the tree has to be opened node by node.
        File holiday = new File(root, "Movies/Holiday");
        assertTrue(holiday.mkdirs());
        addVideo(makeVideo("clip_a", 3), 3000);
        TrimVideoFragment trim = openTrim("clip_a");
        trim.getView().findViewById(R.id.iv_folder_export).performClick();
        idle();

        View folders = find(SelectFolderFragment.class).getView();
        // The tree starts at internal storage; each tap opens one level before the next label is
        // looked for.
        clickNode(folders, text(R.string.internal_storage));
        clickNode(folders, "Movies");
        clickNode(folders, "Holiday");
        // tv_select takes the last node tapped, here Holiday, as the output folder.
        folders.findViewById(R.id.tv_select).performClick();
        idle();
        assertNull(find(SelectFolderFragment.class));

        View v = trim.getView();
        ((EditText) v.findViewById(R.id.edt_input_name)).setText("trip");
        v.findViewById(R.id.iv_save).performClick();
        waitFor(() -> find(VideoPlayerFragment.class) != null);
        assertTrue(new File(holiday, "trip.mp4").exists());
    }

    @Test
    public void defaultFolderButtonSavesMusicVideoMakerForTheNextTrim() throws Exception {
        File movies = new File(root, "Movies");
        assertTrue(movies.mkdirs());
        addVideo(makeVideo("clip_a", 3), 3000);
        TrimVideoFragment trim = openTrim("clip_a");
        trim.getView().findViewById(R.id.iv_folder_export).performClick();
        idle();

        // A folder ticked in the tree gives way to the default one.
        View folders = find(SelectFolderFragment.class).getView();
        clickNode(folders, text(R.string.internal_storage));
        clickNode(folders, "Movies");
        folders.findViewById(R.id.tv_default).performClick();
        idle();
        assertNull(find(SelectFolderFragment.class));
        assertTrue(defaultFolder.isDirectory());
        // The default folder is saved with a trailing separator.
        assertEquals(defaultFolder + File.separator, SettingsHelper.getString(activity, "pref_folder_path"));

        View v = trim.getView();
        ((EditText) v.findViewById(R.id.edt_input_name)).setText("home");
        v.findViewById(R.id.iv_save).performClick();
        waitFor(() -> find(VideoPlayerFragment.class) != null);
        assertTrue(new File(defaultFolder, "home.mp4").exists());
        // Movies was ticked in the tree but the default button overrode it, so nothing is written
        // there.
        assertFalse(new File(movies, "home.mp4").exists());
    }

    // ---- steps through the app ----

    private void openHome() {
        // Sets the activity field that find and text rely on; iv_edit_video opens the screen
        // holding the trim and merge buttons.
        activity = AppTestSupport.openHome();
        activity.findViewById(R.id.iv_edit_video).performClick();
        idle();
    }

    /**
     * Needs a row with this exact title already in the provider.
     */
    private TrimVideoFragment openTrim(String title) throws Exception {
        openHome();
        activity.findViewById(R.id.btn_trim_video).performClick();
        idle();
        return pickInList(title);
    }

    /**
     * The list fills asynchronously, so it waits for at least one row before searching for the
     * title.
     */
    private TrimVideoFragment pickInList(String title) throws Exception {
        SelectVideoFragment select = find(SelectVideoFragment.class);
        RecyclerView list = select.getView().findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, title).performClick();
        idle();
        TrimVideoFragment trim = find(TrimVideoFragment.class);
        assertNotNull(trim);
        return trim;
    }

    /**
     * Needs rows titled clip_a and clip_b; they are ticked in that order, which fixes their order
     * in the merge.
     */
    private VideoMergeFragment openMerge() throws Exception {
        openHome();
        activity.findViewById(R.id.btn_merge_videos).performClick();
        idle();
        SelectVideosToMergeFragment select = find(SelectVideosToMergeFragment.class);
        row(recyclers(select.getView()).get(0), "clip_a").performClick();
        idle();
        row(recyclers(select.getView()).get(0), "clip_b").performClick();
        idle();
        select.getView().findViewById(R.id.iv_save).performClick();
        idle();
        VideoMergeFragment merge = find(VideoMergeFragment.class);
        assertNotNull(merge);
        return merge;
    }

    /**
     * The name is set even when empty, so refusals can be tested; idle does not wait for ffmpeg,
     * so callers that expect a file use waitFor.
     */
    private void saveMerge(VideoMergeFragment merge, String name) {
        merge.getView().findViewById(R.id.tv_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name_file)).setText(name);
        dialog.findViewById(R.id.btn_local_ok).performClick();
        idle();
    }

    /**
     * Compares the folder listing before and after the save click, so the default folder must
     * already exist.
     */
    private void assertRefused(View trimView, int message) {
        List<String> before = outputs();
        trimView.findViewById(R.id.iv_save).performClick();
        idle();
        assertEquals(text(message), ShadowToast.getTextOfLatestToast());
        assertEquals(before, outputs());
    }

    /** The files in the default output folder, leaving out the app's hidden database and temp folders. */
    private List<String> outputs() {
        List<String> names = new ArrayList<>();
        // File.list gives null for a missing folder, so this needs defaultFolder to exist.
        for (String name : defaultFolder.list()) {
            if (!name.startsWith(".")) {
                names.add(name);
            }
        }
        // Sorting makes the comparisons independent of the order the file system lists names.
        java.util.Collections.sort(names);
        return names;
    }

    // ---- helpers ----
    /** Picks a file through the trim list's system chooser. */
    private void pickFile(File file) {
        ((Toolbar) find(SelectVideoFragment.class).getView().findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.item_pick_file, 0);
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Presses the handle and moves the finger down by {@code dy}, as a user drags a row. */
    private static void drag(RecyclerView list, View handle, float dy) {
        // Starts at the handle's centre in its own coordinates and adds each ancestor's left and
        // top up to the list, giving list coordinates; e.g. a 48×48 handle at left 300, top 10 in
        // a row at top 0 gives x = 324, y = 34.
        float x = handle.getWidth() / 2f;
        float y = handle.getHeight() / 2f;
        for (View v = handle; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of a quarter of dy each, 10 ms apart; for dy = 150 they reach 37.5, 75, 112.5
        // and 150.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        // The finger lifts at the full offset 50 ms after the press, then the looper runs so the
        // adapter settles.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Taps the folder tree's node whose label starts with {@code label}. */
    private static void clickNode(View tree, String label) {
        // The label's own view may not hold the click listener, so the walk climbs parents until
        // one does.
        View node = findText(tree, text -> text.startsWith(label));
        while (!node.hasOnClickListeners()) {
            node = (View) node.getParent();
        }
        node.performClick();
        idle();
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Fragments are looked up by a tag equal to the class name; null comes back when none is
        // added, and cast passes the null through.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private String text(int id) {
        return activity.getString(id);
    }

    /** The dialog's OK and Cancel are drawn in a dark colour, so they show on its white. */
    private static void assertDrawnDarkOnTheDialog(Dialog dialog) {
        for (int id : new int[]{R.id.btn_local_ok, R.id.btn_local_cancel}) {
            int colour = ((TextView) dialog.findViewById(id)).getCurrentTextColor();
            // The red, green and blue sum must stay under 480, an average under 160 of 255; white
            // sums to 765 and fails, black sums to 0 and passes.
            assertTrue(Color.red(colour) + Color.green(colour) + Color.blue(colour) < 3 * 160);
        }
    }

    private static void idle() {
        // Runs tasks due within 300 ms of fake time; it does not wait for background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Idles the main looper until the condition holds, while ffmpeg or a loader runs. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of a 50 ms real sleep plus an idle, about 15 s of real time, before the
        // final check fails with "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static List<RecyclerView> recyclers(View view) {
        List<RecyclerView> found = new ArrayList<>();
        // Depth-first, so the list order follows the view tree and get(0) is the first list in
        // layout order.
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(recyclers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The laid-out row of the list that shows the given title. */
    private static View row(RecyclerView list, String title) {
        // Only rows currently laid out are searched, and the title must match a text exactly.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (findText(child, title::equals) != null) {
                return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private boolean listedInTblVideo(File file) {
        for (VideoItem item : MediaDatabaseHelper.getInstance(activity).getVideos()) {
            // Matched by absolute path against the app's video table.
            if (item.path.equals(file.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    /** A test video of the given length (testsrc and a sine tone), one key frame a frame. */
    private File makeVideo(String name, int seconds) throws Exception {
        // A name containing a dot is used as it is; any other gets .mp4 appended.
        File out = new File(root, name.contains(".") ? name : name + ".mp4");
        // -g 1 makes every frame a key frame at 10 frames a second, and -shortest stops the output
        // at the shorter of video and tone.
        run("ffmpeg", "-v", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds,
                "-c:v", "libx264", "-g", "1", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest",
                out.getAbsolutePath());
        return out;
    }

    /** The MD5 of each decoded video frame, in order. */
    private static List<String> frames(File file) throws Exception {
        List<String> sums = new ArrayList<>();
        // framemd5 writes one line per frame to standard output; lines starting with # are header,
        // and the checksum is the last comma-separated field.
        for (String line : run("ffmpeg", "-v", "error", "-i", file.getAbsolutePath(), "-map", "0:v",
                "-f", "framemd5", "-").split("\n")) {
            if (!line.startsWith("#")) {
                sums.add(line.substring(line.lastIndexOf(',') + 1).trim());
            }
        }
        return sums;
    }

    private void addVideo(File file, long durationMs) {
        String name = file.getName();
        ContentValues row = new ContentValues();
        // The title is the name before the last dot, so every file passed here must have an
        // extension or substring throws.
        row.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        // The resolution is always 160x120, matching makeVideo's size, even for the broken file.
        row.put(MediaStore.Video.Media.RESOLUTION, "160x120");
        row.put(MediaStore.Video.Media.SIZE, file.length());
        // MediaStore dates are in seconds, as the trim test checks.
        row.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Always video/mp4, even for the .mov clip, so the type alone does not keep it out of a
        // merge.
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        mediaStore.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }
}
