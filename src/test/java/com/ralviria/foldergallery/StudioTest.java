/*
 * Robolectric tests of the studio screen's video and photo tabs, reached from Home. setUp clears
 * FileProvider's static root cache, registers FakeMediaStore under the MediaStore authority and
 * creates the storage folder. saveVideo and saveImage then write a small file there, insert its
 * MediaStore row through the content resolver and its row into the app's database, all before
 * openStudio opens the screen. Tests act through helpers for checking cells, toolbar actions,
 * long-press menus and the rename dialog, then assert on files, database rows, the sorted
 * MediaStore paths, toasts and the toolbar title.
 */
package com.ralviria.foldergallery;

import static com.ralviria.foldergallery.AppTestSupport.button;
import static com.ralviria.foldergallery.AppTestSupport.click;
import static com.ralviria.foldergallery.AppTestSupport.dialogMessage;
import static com.ralviria.foldergallery.AppTestSupport.fragment;
import static com.ralviria.foldergallery.AppTestSupport.freshApp;
import static com.ralviria.foldergallery.AppTestSupport.idle;
import static com.ralviria.foldergallery.AppTestSupport.laidOut;
import static com.ralviria.foldergallery.AppTestSupport.openHome;
import static com.ralviria.foldergallery.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralviria.foldergallery.AppTestSupport.FakeMediaStore;
import com.ralviria.foldergallery.activity.MainActivity;
import com.ralviria.foldergallery.activity.PreviewPhotoActivity;
import com.ralviria.foldergallery.activity.VideoPlayerActivity;
import com.ralviria.foldergallery.fragment.HomeFragment;
import com.ralviria.foldergallery.fragment.StudioFragment;
import com.ralviria.foldergallery.model.MediaItem;
import com.ralviria.foldergallery.model.VideoItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.MediaDatabaseHelper;
import app.core.PhotoGalleryFragment;
import app.core.VideoListFragment;

/**
 * The studio's jobs, reached as a user does: splash, Home, the studio entry; saved videos and
 * photos are real files with rows in tbl_video / tbl_image.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;
    private MainActivity activity;
    /**
     * The folder saveVideo, saveImage and write put files in, and where renamed files are
     * expected.
     */
    private File folder;
    /**
     * Its rows list shows what the app left in MediaStore after each action.
     */
    private FakeMediaStore mediaStore;

    @Before
    public void setUp() throws Exception {
        app = freshApp();
        // FileProvider keeps the roots it resolved for the first test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registered under MediaStore.AUTHORITY, so inserts through the content resolver, and the
        // app's later changes, land in mediaStore.rows.
        mediaStore = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        folder = new File(Environment.getExternalStorageDirectory(), "MusicVideoMaker/Studio");
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    // ---- listing ----

    @Test
    public void listsVideosAndPhotosByDayNewestFirst() throws Exception {
        saveVideo("today1");
        saveVideo("today2");
        long old = System.currentTimeMillis() - 3 * DAY;
        // Moves the "old" video three days back by matching its title in tbl_video, so it falls
        // under a separate day.
        setCreatedAt("tbl_video", "video_create_at", "video_title", saveVideo("old"), old);
        saveImage("pic");
        openStudio();

        RecyclerView.Adapter<?> videos = list(VideoListFragment.class).getAdapter();
        // Five items: a day heading at 0, today's two videos at 1 and 2, the old day's heading at
        // 3 and the old video at 4; both headings are view type 0.
        assertEquals(5, videos.getItemCount());
        assertEquals(0, videos.getItemViewType(0));
        assertEquals(0, videos.getItemViewType(3));
        assertEquals("old", text(VideoListFragment.class, 4, R.id.tv_title));
        // The old day's heading shows its date as dd/MM/yyyy.
        assertEquals(DateFormat.format("dd/MM/yyyy", old).toString(), text(VideoListFragment.class, 3, R.id.tv_date));
        // The photo tab holds a heading and the one photo.
        assertEquals(2, list(PhotoGalleryFragment.class).getAdapter().getItemCount());
        // The selected tab's label stands out from the colorPrimary tab bar.
        TabLayout tabs = studio().getView().findViewById(R.id.tabLayout);
        assertNotEquals(app.getColor(R.color.colorPrimary),
                tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
    }

    @Test
    public void emptyPagesShowTheirMessages() throws Exception {
        openStudio();
        // Both pages use the same text_no_video id for their message.
        TextView noVideo = page(VideoListFragment.class).getView().findViewById(R.id.text_no_video);
        TextView noPhoto = page(PhotoGalleryFragment.class).getView().findViewById(R.id.text_no_video);
        assertEquals(View.VISIBLE, noVideo.getVisibility());
        assertEquals(app.getString(R.string.msg_no_video), noVideo.getText().toString());
        assertEquals(View.VISIBLE, noPhoto.getVisibility());
        assertEquals(app.getString(R.string.msg_no_photo), noPhoto.getText().toString());
    }

    // ---- search ----

    @Test
    public void searchFiltersBothTabsByTitle() throws Exception {
        saveVideo("holiday");
        saveVideo("birthday");
        saveImage("Holiday beach");
        saveImage("cat");
        openStudio();

        // "holi" matches "holiday" and, ignoring case, "Holiday beach"; each tab then holds a
        // heading and one match, hence 2.
        searchView().setQuery("holi", false);
        idle();

        assertEquals(2, list(VideoListFragment.class).getAdapter().getItemCount());
        assertEquals("holiday", text(VideoListFragment.class, 1, R.id.tv_title));
        assertEquals(2, list(PhotoGalleryFragment.class).getAdapter().getItemCount());
    }

    // ---- select all, delete ----

    @Test
    public void selectAllThenDeleteRemovesVideoFilesRowsAndMediaStore() throws Exception {
        File a = saveVideo("a");
        File b = saveVideo("b");
        openStudio();

        // Checking one cell starts selection, and the toolbar title becomes the selected count.
        check(VideoListFragment.class, 1);
        assertEquals("1", toolbar().getTitle().toString());
        menu(R.id.action_select_all);
        assertEquals("2", toolbar().getTitle().toString());
        menu(R.id.action_delete_all);
        assertEquals(app.getString(R.string.confirm_delete_videos), dialogMessage());
        // Confirming deletes the files, their database rows and their MediaStore rows, then the
        // title returns to the studio name.
        button(DialogInterface.BUTTON_POSITIVE);

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(MediaDatabaseHelper.getInstance(app).getVideos().isEmpty());
        assertTrue(mediaStorePaths().isEmpty());
        assertEquals(app.getString(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page(VideoListFragment.class).getView().findViewById(R.id.text_no_video).getVisibility());
        assertEquals(app.getString(R.string.studio), toolbar().getTitle().toString());
    }

    @Test
    public void selectAllThenDeleteOnThePhotoTabLeavesVideos() throws Exception {
        File video = saveVideo("kept");
        File p = saveImage("p");
        File q = saveImage("q");
        openStudio();
        // Tab 1 holds the photos.
        tab(1);

        check(PhotoGalleryFragment.class, 1);
        menu(R.id.action_select_all);
        assertEquals("2", toolbar().getTitle().toString());
        menu(R.id.action_delete_all);
        assertEquals(app.getString(R.string.confirm_delete_images), dialogMessage());
        button(DialogInterface.BUTTON_POSITIVE);

        assertFalse(p.exists());
        assertFalse(q.exists());
        assertTrue(video.exists());
        assertTrue(MediaDatabaseHelper.getInstance(app).getImages().isEmpty());
        // Only the video's MediaStore row may remain.
        assertEquals(listOf(video.getPath()), mediaStorePaths());
    }

    @Test
    public void selectAllTogglesOffAndCancelledDeleteKeepsFiles() throws Exception {
        File a = saveVideo("a");
        saveVideo("b");
        openStudio();

        check(VideoListFragment.class, 1);
        // Select all pressed twice clears the selection, so the title returns to the studio name.
        menu(R.id.action_select_all);
        menu(R.id.action_select_all);
        assertEquals(app.getString(R.string.studio), toolbar().getTitle().toString());

        check(VideoListFragment.class, 1);
        menu(R.id.action_delete_all);
        // Declining the delete keeps every file and row, and the one cell stays selected.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.exists());
        assertEquals(2, MediaDatabaseHelper.getInstance(app).getVideos().size());
        assertEquals("1", toolbar().getTitle().toString());
    }

    // ---- long press ----

    @Test
    public void renameVideoMovesFileRowAndMediaStore() throws Exception {
        File old = saveVideo("first");
        openStudio();
        longPress(VideoListFragment.class, 1);
        // In the long-press menu, index 0 is rename; the tests use 1 for details, 2 for share, 3
        // for open and 4 for delete.
        action(0);
        rename("second clip");

        // The renamed file keeps its extension and folder.
        File renamed = new File(folder, "second clip.mp4");
        assertFalse(old.exists());
        assertTrue(renamed.exists());
        VideoItem row = MediaDatabaseHelper.getInstance(app).getVideos().get(0);
        assertEquals("second clip", row.title);
        assertEquals(renamed.getPath(), row.path);
        assertEquals(listOf(renamed.getPath()), mediaStorePaths());
        // MediaStore gets the new title as well as the new path.
        assertEquals("second clip", mediaStore.rows.get(0).getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals(app.getString(R.string.msg_rename_success), ShadowToast.getTextOfLatestToast());
        assertEquals("second clip", text(VideoListFragment.class, 1, R.id.tv_title));
    }

    @Test
    public void renamePhotoUpdatesItsRowTitle() throws Exception {
        File old = saveImage("first");
        openStudio();
        tab(1);
        longPress(PhotoGalleryFragment.class, 1);
        action(0);
        rename("second");

        File renamed = new File(folder, "second.jpg");
        assertFalse(old.exists());
        MediaItem row = MediaDatabaseHelper.getInstance(app).getImages().get(0);
        assertEquals("second", row.title);
        assertEquals(renamed.getPath(), row.path);
        assertEquals(listOf(renamed.getPath()), mediaStorePaths());
    }

    @Test
    public void renameRefusesBlankAndTakenNames() throws Exception {
        File a = saveVideo("a");
        File b = saveVideo("b");
        File photo = saveImage("p");
        File q = saveImage("q");
        openStudio();

        longPress(VideoListFragment.class, 1);
        action(0);
        // A name of spaces only counts as empty.
        rename("   ");
        assertEquals(app.getString(R.string.name_file_can_not_empty), ShadowToast.getTextOfLatestToast());
        // The pressed video takes the other's name, in other letter case.
        longPress(VideoListFragment.class, 1);
        action(0);
        // Position 2 holds the other video, after the heading and the pressed one.
        rename(text(VideoListFragment.class, 2, R.id.tv_title).toUpperCase());
        assertEquals(app.getString(R.string.msg_title_exist), ShadowToast.getTextOfLatestToast());

        tab(1);
        longPress(PhotoGalleryFragment.class, 1);
        action(0);
        // "Q" collides with the photo "q", ignoring case.
        rename("Q");
        assertEquals(app.getString(R.string.msg_photo_title_exist), ShadowToast.getTextOfLatestToast());

        assertTrue(a.exists());
        assertTrue(photo.exists());
        // After all three refusals no file has moved and MediaStore still lists the original four
        // paths.
        assertEquals(listOf(a.getPath(), b.getPath(), photo.getPath(), q.getPath()), mediaStorePaths());
    }

    @Test
    public void detailsShareAndOpenAVideo() throws Exception {
        File video = saveVideo("clip");
        openStudio();

        longPress(VideoListFragment.class, 1);
        action(1);
        String details = dialogMessage();
        // The details include the title, the path and the resolution stored with the row.
        assertTrue(details, details.contains("clip") && details.contains(video.getPath()) && details.contains("1280x720"));
        button(DialogInterface.BUTTON_POSITIVE);

        longPress(VideoListFragment.class, 1);
        action(2);
        // Sharing opens a chooser that wraps an ACTION_SEND carrying the video as a stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        longPress(VideoListFragment.class, 1);
        action(3);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
    }

    @Test
    public void openAndShareAPhotoAsJpeg() throws Exception {
        saveImage("pic");
        openStudio();
        tab(1);

        longPress(PhotoGalleryFragment.class, 1);
        action(3);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());

        longPress(PhotoGalleryFragment.class, 1);
        action(2);
        // The chooser's wrapped send intent must carry the JPEG type.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
    }

    @Test
    public void deleteOneVideoAndCleanUpOneWhoseFileIsGone() throws Exception {
        File a = saveVideo("a");
        File b = saveVideo("b");
        openStudio();

        longPress(VideoListFragment.class, 1);
        action(4);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, MediaDatabaseHelper.getInstance(app).getVideos().size());
        // Either video may sit at position 1, so only the count of surviving files is checked.
        assertEquals(1, (a.exists() ? 1 : 0) + (b.exists() ? 1 : 0));

        // The other file vanishes behind the studio's back: deleting it still cleans up.
        File left = a.exists() ? a : b;
        assertTrue(left.delete());
        longPress(VideoListFragment.class, 1);
        action(4);
        button(DialogInterface.BUTTON_POSITIVE);
        // The second delete must still remove the MediaStore row and empty the list although the
        // file was already gone.
        assertTrue(mediaStorePaths().isEmpty());
        assertEquals(app.getString(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page(VideoListFragment.class).getView().findViewById(R.id.text_no_video).getVisibility());
    }

    @Test
    public void renameNeverReplacesAFileOfTheNewName() throws Exception {
        File video = saveVideo("a");
        File photo = saveImage("p");
        // Files of the new name already exist with no rows; renaming onto them must fail and leave
        // both originals in place.
        write("taken.mp4");
        write("taken.jpg");
        openStudio();
        longPress(VideoListFragment.class, 1);
        action(0);
        rename("taken");
        tab(1);
        longPress(PhotoGalleryFragment.class, 1);
        action(0);
        rename("taken");

        assertTrue(video.exists());
        assertTrue(photo.exists());
        // The latest toast comes from the photo rename.
        assertEquals(app.getString(R.string.msg_rename_failed), ShadowToast.getTextOfLatestToast());
    }

    // ---- tap ----

    @Test
    public void tapVideoPlaysItInThePlayer() throws Exception {
        File video = saveVideo("clip");
        openStudio();
        // Position 1 is the first video, under the day heading.
        cell(VideoListFragment.class, 1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player is started single-top, so a later tap can reuse it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = controller.get();
        VideoView videoView = player.findViewById(R.id.video_view);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        assertEquals("clip", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());

        File other = saveVideo("next");
        // A new intent to the same player must switch it to the new path and title.
        controller.newIntent(new Intent(intent).putExtra("key_video_path", other.getPath()).putExtra("key_video_title", "next"));
        assertEquals(other.getPath(), shadowOf(videoView).getVideoPath());
        assertEquals("next", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tapPhotoOpensThePreview() throws Exception {
        File photo = saveImage("pic");
        openStudio();
        tab(1);
        cell(PhotoGalleryFragment.class, 1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // The photo path travels in the "key_photo_path" extra.
        assertEquals(photo.getPath(), intent.getStringExtra("key_photo_path"));
        PreviewPhotoActivity preview = Robolectric.buildActivity(PreviewPhotoActivity.class, intent).setup().get();
        ImageView image = preview.findViewById(R.id.iv_photo);
        assertEquals("profile", image.getTransitionName());
        assertNotNull(preview.findViewById(R.id.view_add_fragment_edit));
    }

    @Test
    public void selectedCellTapSelectsInsteadOfPlaying() throws Exception {
        saveVideo("a");
        saveVideo("b");
        openStudio();
        check(VideoListFragment.class, 1);
        assertEquals("1", toolbar().getTitle().toString());
        // While a cell is selected, tapping another adds it to the selection and starts nothing.
        cell(VideoListFragment.class, 2).performClick();
        idle();
        assertEquals("2", toolbar().getTitle().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    // ---- back ----

    @Test
    public void backClearsSearchThenSelectionThenLeaves() throws Exception {
        saveVideo("a");
        openStudio();
        SearchView search = searchView();
        // Opens the search field and gives it focus.
        search.setIconified(false);
        search.findViewById(R.id.search_src_text).requestFocus();
        idle();
        assertTrue(search.hasFocus());

        // The first back only clears the search focus, the second clears the selection, and the
        // third leaves for Home.
        navigateBack();
        assertFalse(search.hasFocus());
        assertTrue(studio() != null);

        check(VideoListFragment.class, 1);
        assertEquals("1", toolbar().getTitle().toString());
        navigateBack();
        assertEquals(app.getString(R.string.studio), toolbar().getTitle().toString());
        assertTrue(studio() != null);

        navigateBack();
        assertTrue(top(activity) instanceof HomeFragment);
    }

    // ---- helpers ----

    private void openStudio() {
        activity = openHome();
        click(activity, R.id.iv_studio);
        assertNotNull(studio());
    }

    private StudioFragment studio() {
        Fragment top = top(activity);
        // Null when anything else is on top, which the back test checks.
        return top instanceof StudioFragment ? (StudioFragment) top : null;
    }

    private Fragment page(Class<? extends Fragment> type) {
        return fragment(studio().getChildFragmentManager(), type);
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        // The list is laid out first so view holders can be found by position.
        return laidOut(page(type).getView().findViewById(R.id.rv_videos));
    }

    private View cell(Class<? extends Fragment> type, int position) {
        // Position 0 is the day heading; an unbound position gives a null holder and a
        // NullPointerException.
        return list(type).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(Class<? extends Fragment> type, int position, int id) {
        return ((TextView) cell(type, position).findViewById(id)).getText().toString();
    }

    private Toolbar toolbar() {
        return studio().getView().findViewById(R.id.toolbar);
    }

    private SearchView searchView() {
        return (SearchView) toolbar().getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Taps a toolbar action, which must be showing. */
    private void menu(int id) {
        // A hidden action fails here with a clear assertion instead of doing nothing.
        assertTrue(toolbar().getMenu().findItem(id).isVisible());
        toolbar().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private void navigateBack() {
        View nav = null;
        Toolbar toolbar = toolbar();
        // The navigation button is found as an ImageView child of the toolbar; if there are
        // several, the last wins, and with none the click throws NullPointerException.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageView) nav = toolbar.getChildAt(i);
        }
        nav.performClick();
        idle();
    }

    private void tab(int index) {
        TabLayout tabs = studio().getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(index).select();
        idle();
    }

    private void check(Class<? extends Fragment> type, int position) {
        cell(type, position).findViewById(R.id.iv_check).performClick();
        idle();
    }

    private void longPress(Class<? extends Fragment> type, int position) {
        cell(type, position).performLongClick();
        idle();
    }

    private void action(int index) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the item in the latest dialog's list, passing the index as both position and id.
        items.performItemClick(null, index, index);
        idle();
    }

    private void rename(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Types into the rename dialog's field and confirms it.
        EditText field = dialog.findViewById(R.id.edit_text);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<String> mediaStorePaths() {
        List<String> paths = new ArrayList<>();
        for (ContentValues row : mediaStore.rows) {
            paths.add(row.getAsString(MediaStore.MediaColumns.DATA));
        }
        // Sorted so comparisons with listOf ignore insertion order.
        java.util.Collections.sort(paths);
        return paths;
    }

    private static List<String> listOf(String... items) {
        // A mutable, sorted copy, so it compares equal to mediaStorePaths() whatever the argument
        // order.
        List<String> list = new ArrayList<>(java.util.Arrays.asList(items));
        java.util.Collections.sort(list);
        return list;
    }

    /** A saved file is in the app's table and, as the app saves it, in MediaStore. */
    private File saveVideo(String title) throws IOException {
        File file = write(title + ".mp4");
        addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, title);
        // The row carries a duration of 65,000, the file's 4-byte size and the resolution
        // "1280x720" that the details test looks for.
        MediaDatabaseHelper.getInstance(app).insertVideo(
                new VideoItem(0, file.getPath(), title, 65_000, file.length(), 0, "1280x720"));
        return file;
    }

    private File saveImage(String title) throws IOException {
        File file = write(title + ".jpg");
        addToMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, title);
        MediaDatabaseHelper.getInstance(app).insertImage(new MediaItem(0, file.getPath(), title, file.length(), 0));
        return file;
    }

    private void addToMediaStore(Uri table, File file, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        // Goes through the content resolver, so the row reaches the registered FakeMediaStore.
        app.getContentResolver().insert(table, values);
    }

    private File write(String name) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes are enough for a file to exist with a size; an existing file of the name
            // is overwritten.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    private void setCreatedAt(String table, String column, String titleColumn, File file, long time) {
        // The title is the name before its last dot: "old.mp4" gives "old", and every row with
        // that title is updated.
        String title = file.getName().substring(0, file.getName().lastIndexOf('.'));
        // Table and column names are built into the SQL; the time and title are bound as
        // arguments.
        MediaDatabaseHelper.getInstance(app).getWritableDatabase().execSQL(
                "UPDATE " + table + " SET " + column + " = ? WHERE " + titleColumn + " = ?",
                new Object[]{time, title});
    }
}
