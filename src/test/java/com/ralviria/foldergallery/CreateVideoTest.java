/*
 * Drives the gallery's make-a-video flow through its real screens under Robolectric with native
 * graphics, then checks the project state that the screens leave in the MediaRepository,
 * ResourceConfig and SpeedController singletons and in the drafts database. setUp writes four
 * solid-coloured JPEGs and registers their paths with PhotoStore, and shownColor later tells them
 * apart by colour. Most tests chain openPicker, pick and next to get the intent that Next would
 * start, then build PreviewActivity from it with startPreview. Activity results are handed back by
 * hand with receiveResult. openPicker or openHome must run before anything that uses main.
 */
package com.ralviria.foldergallery;

import static com.ralviria.foldergallery.AppTestSupport.button;
import static com.ralviria.foldergallery.AppTestSupport.click;
import static com.ralviria.foldergallery.AppTestSupport.ffprobe;
import static com.ralviria.foldergallery.AppTestSupport.fragment;
import static com.ralviria.foldergallery.AppTestSupport.freshApp;
import static com.ralviria.foldergallery.AppTestSupport.idle;
import static com.ralviria.foldergallery.AppTestSupport.laidOut;
import static com.ralviria.foldergallery.AppTestSupport.openHome;
import static com.ralviria.foldergallery.AppTestSupport.seconds;
import static com.ralviria.foldergallery.AppTestSupport.top;
import static com.ralviria.foldergallery.AppTestSupport.waitFor;
import static com.ralviria.foldergallery.AppTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralviria.foldergallery.AppTestSupport.PhotoStore;
import com.ralviria.foldergallery.activity.MainActivity;
import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.custom.BubbleSeekBar;
import com.ralviria.foldergallery.edit.photo.make.EditPhotoMVActivity;
import com.ralviria.foldergallery.fragment.EffectTabFragment;
import com.ralviria.foldergallery.fragment.FrameFragment;
import com.ralviria.foldergallery.fragment.HomeFragment;
import com.ralviria.foldergallery.fragment.PhotoEditTabFragment;
import com.ralviria.foldergallery.fragment.PhotoSelectFragment;
import com.ralviria.foldergallery.fragment.StudioFragment;
import com.ralviria.foldergallery.fragment.TransitionTimeFragment;
import com.ralviria.foldergallery.fragment.VideoPlayerFragment;
import com.ralviria.foldergallery.model.Draft;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.DraftsFragment;
import app.core.MediaDatabaseHelper;
import app.core.MediaRepository;
import app.core.ResourceConfig;
import app.core.SpeedController;
import app.core.VideoListFragment;

/**
 * Making a video from photos, reached from Home as a user does: pick photos, the preview with its
 * tabs, saving a draft and reopening it from the drafts list, making the .mp4, deleting drafts.
 * Photos are real JPEGs listed by a stand-in MediaStore: three in DCIM, the fourth in Pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateVideoTest {

    /**
     * Set fresh in setUp and used for string resources, the cache directory and the drafts
     * database.
     */
    private Application app;
    /**
     * Assigned only by openPicker or a direct openHome call, so openDrafts, the back presses and
     * receiveResult calls on it need one of those first.
     */
    private MainActivity main;
    /**
     * Absolute paths in creation order: index 0 red, 1 green and 2 blue in DCIM, and 3 yellow in
     * Pictures. Every expected project order is written against these indexes.
     */
    private final List<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = freshApp();
        // Registering PhotoStore under MediaStore.AUTHORITY makes the app's media queries reach
        // it, and its photos list is filled in the loop below.
        PhotoStore store = Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // The same four colours, in the same order, are the only ones shownColor recognises.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            // A solid fill keeps the centre pixel near its colour after JPEG compression at
            // quality 90, which is what shownColor samples.
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            // Only i == 3 lands in Pictures, giving the album test a folder that holds exactly one
            // photo.
            File photo = writeJpeg(bitmap, new File(i == 3 ? pictures : dir, "photo" + i + ".jpg"), 90);
            // The provider and the test's own list get the same path, so expected paths compare
            // directly with MediaItem.path.
            store.photos.add(photo.getAbsolutePath());
            photos.add(photo.getAbsolutePath());
        }
    }

    @After
    public void tearDown() {
        // leavingThePickerWhileItCopiesTheMusicStaysHome replaces the AsyncTask executor, and the
        // reset stops that from carrying into later tests.
        ShadowPausedAsyncTask.reset();
    }

    // ---- picking photos ----

    @Test
    public void threePhotosFromHomeReachThePreview() throws Exception {
        PhotoSelectFragment picker = openPicker();
        pick(picker, 0, 1, 2);
        // The returned intent is only recorded by Robolectric and nothing is launched, which is
        // why startPreview builds the activity separately.
        ShadowActivity.IntentForResult started = next(picker);

        assertNotNull(started);
        assertEquals(PreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        // Masking keeps the low 16 bits, which hold the request code of a request started through
        // a fragment.
        assertEquals(32, started.requestCode & 0xffff);
        // Next sets the output size on the application statics before starting the preview.
        assertEquals(1280, MyApplication.videoWidth);
        assertEquals(720, MyApplication.videoHeight);
        // The default track must already be copied to external storage by the time the preview is
        // started.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MusicVideoMaker/Music/Default music1.mp3").exists());

        PreviewActivity preview = startPreview(started.intent);
        // tab looks the fragment up by class in the activity's fragment manager, so it finds a tab
        // without knowing its position.
        RecyclerView strip = laidOut(tab(preview, PhotoEditTabFragment.class).getView().findViewById(R.id.rv_photos));
        // Three photo cells plus four other cells. The strip test finds the first photo at
        // position 2, after two empty cells.
        assertEquals(3 + 4, strip.getAdapter().getItemCount());
        // The project keeps the order in which the photos were tapped.
        assertEquals(photos.subList(0, 3), paths(MediaRepository.getInstance().getPhotos()));
    }

    @Test
    public void tooFewOrTooManyPhotosAreRefused() throws Exception {
        PhotoSelectFragment picker = openPicker();
        pick(picker, 0, 1);
        // With two photos Next starts nothing, and only a toast explains why.
        assertNull(next(picker));
        assertEquals(app.getString(R.string.must_select_two_more_image), ShadowToast.getTextOfLatestToast());

        // Adding to a project of 3 photos leaves room for 77 more.
        pick(picker, 2);
        PreviewActivity preview = startPreview(next(picker).intent);
        PhotoEditTabFragment strip = tab(preview, PhotoEditTabFragment.class);
        // Deleting from a three-photo project is refused with a toast and no dialog.
        strip.getView().findViewById(R.id.iv_delete).performClick();
        assertEquals(app.getString(R.string.atleast_three_image), ShadowToast.getTextOfLatestToast());

        strip.getView().findViewById(R.id.iv_add_image).performClick();
        idle();
        // The add button shows a picker inside the preview's main_layout rather than in
        // MainActivity.
        PhotoSelectFragment adder = (PhotoSelectFragment) preview.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // Tapping grid cell 3 each time adds photo 3 again and again, so repeats of one photo
        // count toward the limit.
        for (int i = 0; i < 77; i++) {
            pick(adder, 3);
        }
        // Clearing older toasts means the next assertion can only see the toast raised by the 78th
        // tap.
        ShadowToast.reset();
        pick(adder, 3);
        assertEquals(app.getString(R.string.msg_cannot_select_more_picture), ShadowToast.getTextOfLatestToast());
        adder.getView().findViewById(R.id.tv_next).performClick();
        idle();
        // The 77 go after the chosen (first) photo.
        List<String> project = paths(MediaRepository.getInstance().getPhotos());
        // 3 + 77 = 80. The 78th tap was refused, so 80 is the cap.
        assertEquals(80, project.size());
        assertEquals(photos.get(0), project.get(0));
        // Positions 1 to 77 all hold photo 3. That pushes photo 1 to index 78 and photo 2 to 79.
        assertEquals(photos.get(3), project.get(1));
        assertEquals(photos.get(1), project.get(78));
        // The strip still adds its four non-photo cells: 80 + 4 = 84.
        assertEquals(80 + 4, laidOut(strip.getView().findViewById(R.id.rv_photos)).getAdapter().getItemCount());
    }

    @Test
    public void trayRemovesAPhotoAndAnAlbumNarrowsTheGrid() throws Exception {
        PhotoSelectFragment picker = openPicker();
        pick(picker, 0, 1, 2);
        RecyclerView tray = laidOut(picker.getView().findViewById(R.id.rvSelectedImagesList));
        // Removing tray entry 1 drops photo 1 and leaves photos 0 and 2 selected.
        tray.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_remove).performClick();
        idle();
        assertEquals(2, tray.getAdapter().getItemCount());

        // Tapping R.id.view opens the album list.
        picker.getView().findViewById(R.id.view).performClick();
        idle();
        RecyclerView albums = laidOut(picker.getView().findViewById(R.id.rvAlbum));
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(3, albums.getAdapter().getItemCount());
        // The album is found by its name rather than its position, because the test fixes only the
        // count of three, not their order.
        for (int i = 0; i < 3; i++) {
            View album = albums.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) album.findViewById(R.id.tv_album_name)).getText().toString().equals("Pictures")) {
                album.performClick();
                idle();
                break;
            }
        }
        // Pictures holds only photo 3, so grid cell 0 in that album is photo 3.
        assertEquals(1, laidOut(picker.getView().findViewById(R.id.rvImageAlbum)).getAdapter().getItemCount());
        pick(picker, 0);

        assertNotNull(next(picker));
        // The tray keeps its remaining order, and the photo picked from the album goes last.
        assertEquals(Arrays.asList(photos.get(0), photos.get(2), photos.get(3)), paths(MediaRepository.getInstance().getPhotos()));
    }

    @Test
    public void leavingThePickerWhileItCopiesTheMusicStaysHome() throws Exception {
        PhotoSelectFragment picker = openPicker();
        pick(picker, 0, 1, 2);
        List<Runnable> background = new ArrayList<>();
        // Background runnables are held in the list instead of running, so the music copy cannot
        // finish and Next starts nothing yet.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        assertNull(next(picker));
        // Going back before the copy finishes, then letting it finish, must not start the preview
        // afterwards.
        main.onBackPressed();
        idle();
        background.forEach(Runnable::run);
        idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(top(main) instanceof HomeFragment);
    }

    // ---- the photo strip ----

    @Test
    public void photoStripReordersEditsAndDeletesTheProjectPhotos() throws Exception {
        PhotoSelectFragment picker = openPicker();
        pick(picker, 0, 1, 2, 3);
        PreviewActivity preview = startPreview(next(picker).intent);
        View tab = tab(preview, PhotoEditTabFragment.class).getView();

        // A long press picks up the first photo (cell 2, after two empty cells); dragged right, it
        // goes after the second.
        RecyclerView strip = laidOut(tab.findViewById(R.id.rv_photos));
        // Cell 2 is the first photo, after the two empty cells.
        View cell = strip.findViewHolderForAdapterPosition(2).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down event gives the strip a touch origin before the long click, so the moves that
        // follow are read as a drag of this cell.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cell.performLongClick();
        for (int i = 1; i <= 4; i++) {
            // Four moves reach 1.5 cell widths to the right in quarter steps. For a 100 px cell
            // the x offsets are 37.5, 75, 112.5 and 150, which passes the middle of the next cell.
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + cell.getWidth() * 1.5f * i / 4, y, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + cell.getWidth() * 1.5f, y, 0));
        idle();
        // The drag swaps photos 0 and 1 and leaves the rest in place.
        assertEquals(Arrays.asList(photos.get(1), photos.get(0), photos.get(2), photos.get(3)), paths(MediaRepository.getInstance().getPhotos()));

        // The third photo goes to the photo editor and comes back edited in its place.
        click(laidOut(strip), 4);
        // After the swap, cell 4 holds photos.get(2), the third photo, which is the one the editor
        // is asked to open.
        tab.findViewById(R.id.iv_edit_image).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(EditPhotoMVActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(2, edit.intent.getIntExtra("com.ralviria.edit.PHOTO_TYPE", 0));
        assertEquals(photos.get(2), edit.intent.getStringExtra("com.ralviria.edit.KEY_PHOTO_PATH"));
        // The edited file is a copy of the yellow photo 3, so it is a real, readable JPEG at a new
        // path.
        String edited = new File(app.getCacheDir(), "edited.jpg").getPath();
        java.nio.file.Files.copy(new File(photos.get(3)).toPath(), new File(edited).toPath());
        // The result is fed to the preview under the key_photo_path extra, as the editor would
        // return it.
        shadowOf(preview).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("key_photo_path", edited));
        idle();
        // The edited path replaces the selected photo at index 2 rather than being appended.
        assertEquals(Arrays.asList(photos.get(1), photos.get(0), edited, photos.get(3)), paths(MediaRepository.getInstance().getPhotos()));

        // With four photos one may go, after the confirmation.
        tab.findViewById(R.id.iv_delete).performClick();
        // The selected photo, now the edited one, is removed once the dialog is confirmed.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(photos.get(1), photos.get(0), photos.get(3)), paths(MediaRepository.getInstance().getPhotos()));
        // Three photos remain: 3 + 4 = 7 cells.
        assertEquals(3 + 4, laidOut(strip).getAdapter().getItemCount());
    }

    // ---- the preview ----

    @Test
    public void previewShowsThePhotosInTurnAtTheChosenTimeUnderTheEffectAndFrame() throws Exception {
        PhotoSelectFragment picker = openPicker();
        pick(picker, 0, 1, 2);
        PreviewActivity preview = startPreview(next(picker).intent);
        // Frame cell 2 maps to drawable frr2 and effect cell 3 to e4. The shadow records which
        // resource each drawable was created from.
        click(laidOut(tab(preview, FrameFragment.class).getView().findViewById(R.id.rvFrame)), 2);
        click(laidOut(tab(preview, EffectTabFragment.class).getView().findViewById(R.id.rv_effect)), 3);
        ImageView frame = preview.findViewById(R.id.iv_preview_frame);
        ImageView effect = preview.findViewById(R.id.iv_preview_effect);
        assertEquals(R.drawable.frr2, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.e4, shadowOf(effect.getDrawable()).getCreatedFromResId());

        // 4 s a photo: the preview starts again on the photo due next and holds it for 4 s.
        TransitionTimeFragment time = tab(preview, TransitionTimeFragment.class);
        // The listener is called directly with progress 4 and value 4f instead of dragging the
        // bar.
        time.onTransitionProgressChanged(time.getView().findViewById(R.id.demo_3_seek_bar_1), 4, 4f, true);
        idle(100);
        ImageView photo = preview.findViewById(R.id.iv_preview_photo);
        List<Integer> colors = Arrays.asList(Color.RED, Color.GREEN, Color.BLUE);
        // The photo view may show no test colour at first, so the test waits until it does.
        waitFor(10, () -> shownColor(photo) != 0);
        // Changing the time restarts the preview on whichever photo is due next, so any of the
        // three may come first.
        int first = colors.indexOf(shownColor(photo));
        assertTrue(first >= 0);
        // 3800 is inside the 4 s hold, so the same photo must still show. The 200 that follow make
        // 4000 and reach the next photo.
        idle(3800);
        assertEquals(colors.get(first).intValue(), shownColor(photo));
        idle(200);
        // The order wraps: if first is 2 (blue), (2 + 1) % 3 = 0 and red follows.
        waitFor(10, () -> shownColor(photo) == colors.get((first + 1) % 3));
    }

    // ---- drafts ----

    @Test
    public void savedDraftIsListedAndReopensAsSaved() throws Exception {
        PhotoSelectFragment picker = openPicker();
        // Picking out of grid order, as 2, 0, 1, lets the reopened draft prove that it keeps the
        // chosen order.
        pick(picker, 2, 0, 1);
        ShadowActivity.IntentForResult started = next(picker);
        PreviewActivity preview = startPreview(started.intent);

        click(laidOut(tab(preview, FrameFragment.class).getView().findViewById(R.id.rvFrame)), 2);
        EffectTabFragment effect = tab(preview, EffectTabFragment.class);
        click(laidOut(effect.getView().findViewById(R.id.rv_effect)), 3);
        SeekBar alpha = effect.getView().findViewById(R.id.seekBar);
        // The overlay alpha is set to 100 through the seek bar's own listener.
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 100, true);
        TransitionTimeFragment time = tab(preview, TransitionTimeFragment.class);
        BubbleSeekBar bar = time.getView().findViewById(R.id.demo_3_seek_bar_1);
        time.onTransitionProgressChanged(bar, 5, 5f, true);
        // Progress 5 is stored as transitionTimeIndex 2.
        assertEquals(2, preview.transitionTimeIndex);
        // Saving a draft finishes the preview with RESULT_OK, and that result is then handed to
        // main by hand.
        menu(preview, R.id.action_save_draft);

        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();

        // Another project in between leaves other settings behind.
        ResourceConfig.getInstance().setFrameIndex(0);
        // Each singleton is put back to a default, so the checks after reopening pass only if the
        // draft restores frame 2, overlay 3, alpha 100, speed 5 and the photos.
        ResourceConfig.getInstance().setOverlayIndex(0);
        ResourceConfig.getInstance().setAlpha(255);
        SpeedController.getInstance().resetSpeed();
        MediaRepository.getInstance().clear();

        main.onBackPressed();
        idle();
        DraftsFragment drafts = openDrafts();
        RecyclerView list = laidOut(drafts.getView().findViewById(R.id.rv_draft));
        // One saved draft plus one other cell. The draft sits at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        click(list, 1);
        Intent reopen = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), reopen.getComponent().getClassName());

        PreviewActivity again = startPreview(reopen);
        // The draft brings back the tap order 2, 0, 1.
        assertEquals(Arrays.asList(photos.get(2), photos.get(0), photos.get(1)), paths(MediaRepository.getInstance().getPhotos()));
        assertEquals(2, ResourceConfig.getInstance().getFrameIndex());
        assertEquals(3, ResourceConfig.getInstance().getOverlayIndex());
        assertEquals(100, ResourceConfig.getInstance().getAlpha());
        assertEquals(5f, SpeedController.getInstance().getSpeed(), 0f);
        assertEquals(5, ((BubbleSeekBar) tab(again, TransitionTimeFragment.class).getView().findViewById(R.id.demo_3_seek_bar_1)).getProgress());
        // 3 + 4 = 7 cells: three photos plus the four other cells.
        assertEquals(7, laidOut(tab(again, PhotoEditTabFragment.class).getView().findViewById(R.id.rv_photos)).getAdapter().getItemCount());

        // Deleting the opened draft tells the drafts list, which reloads empty.
        menu(again, R.id.action_delete_draft);
        // Confirming the delete finishes the preview with an is_delete_draft extra in its result
        // intent.
        button(DialogInterface.BUTTON_POSITIVE);
        Intent result = shadowOf(again).getResultIntent();
        assertTrue(result.getBooleanExtra("is_delete_draft", false));
        // Handing that result to main is what makes the drafts list reload and show its empty
        // view.
        shadowOf(main).receiveResult(reopen, Activity.RESULT_OK, result);
        idle();
        assertEquals(0, MediaDatabaseHelper.getInstance(app).getDrafts().size());
        assertEquals(View.VISIBLE, drafts.getView().findViewById(R.id.tv_no_draft).getVisibility());
    }

    @Test
    public void draftsAreDeletedOneOrAllWithTheirFiles() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "MusicVideoMaker/Music");
        // The draft's files are created by hand, each holding one byte, so the test can check
        // which of them the delete removes.
        music.mkdirs();
        File cut = new File(music, "Audio_cut.mp3");
        File defaultMusic = new File(music, "Default music1.mp3");
        File edited = new File(Environment.getExternalStorageDirectory(), "MusicVideoMaker/.temp/PhotoEdit/edited.jpg");
        edited.getParentFile().mkdirs();
        for (File f : new File[]{cut, defaultMusic, edited}) {
            java.nio.file.Files.write(f.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        }
        // The ages are set so that the draft made at now - 1000 is the oldest, now - 500 is next
        // and now is the newest.
        long now = System.currentTimeMillis();
        MediaDatabaseHelper db = MediaDatabaseHelper.getInstance(app);
        // Only this draft uses Audio_cut.mp3 and the .temp/PhotoEdit image. photos.get(1) is a
        // gallery photo it also lists.
        db.insertDraft(draft(cut.getPath(), now - 1000, photos.get(0), edited.getPath(), photos.get(1)));
        db.insertDraft(draft(defaultMusic.getPath(), now, photos.get(2), photos.get(1), photos.get(0)));
        db.insertDraft(draft(defaultMusic.getPath(), now - 500, photos.get(3), photos.get(1), photos.get(0)));

        main = openHome();
        DraftsFragment drafts = openDrafts();
        RecyclerView list = laidOut(drafts.getView().findViewById(R.id.rv_draft));
        // Three drafts plus one other cell. The oldest draft at position 3 shows that the list
        // runs newest first.
        assertEquals(4, list.getAdapter().getItemCount());

        // A long press on the oldest draft (last cell) asks, then deletes it and its own files.
        list.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());
        // The cut audio and the edited image of the deleted draft go with it, but the gallery
        // photo it listed stays.
        assertFalse(cut.exists());
        assertFalse(edited.exists());
        assertTrue(new File(photos.get(1)).exists());
        assertEquals(3, laidOut(list).getAdapter().getItemCount());

        // Ticking one draft shows the selection actions; select all takes both.
        Toolbar toolbar = drafts.getView().findViewById(R.id.toolbar);
        // Select-all stays hidden until something is ticked.
        assertFalse(toolbar.getMenu().findItem(R.id.action_select_all).isVisible());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_check).performClick();
        idle();
        // The toolbar title shows the count of ticked drafts.
        assertEquals("1", toolbar.getTitle().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.action_select_all).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        idle();
        // Select-all ticks both remaining drafts.
        assertEquals("2", toolbar.getTitle().toString());
        toolbar.getMenu().performIdentifierAction(R.id.action_delete_all, 0);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getDrafts().size());
        assertEquals(View.VISIBLE, drafts.getView().findViewById(R.id.tv_no_draft).getVisibility());
        // Both deleted drafts used the default music, yet that file is kept.
        assertTrue(defaultMusic.exists());
    }

    @Test
    public void homeDraftPictureFollowsTheDrafts() throws Exception {
        PhotoSelectFragment picker = openPicker();
        ImageView lastDraft = main.findViewById(R.id.iv_last_draft);
        // With no drafts, Home shows the preview_draft placeholder.
        assertEquals(R.drawable.preview_draft, shadowOf(lastDraft.getDrawable()).getCreatedFromResId());

        pick(picker, 2, 0, 1);
        ShadowActivity.IntentForResult started = next(picker);
        // The first photo picked, photos.get(2), is blue, and the Home picture then shows blue.
        menu(startPreview(started.intent), R.id.action_save_draft);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        waitFor(10, () -> shownColor(lastDraft) == Color.BLUE);

        main.onBackPressed();
        idle();
        RecyclerView list = laidOut(openDrafts().getView().findViewById(R.id.rv_draft));
        // Position 1 holds the only draft. Deleting it brings the placeholder back.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.preview_draft, shadowOf(lastDraft.getDrawable()).getCreatedFromResId());
    }

    // ---- making the video ----

    @Test
    public void exportMakesAPlayableVideoListedInTheStudio() throws Exception {
        PhotoSelectFragment picker = openPicker();
        pick(picker, 0, 1, 2);
        PreviewActivity preview = startPreview(next(picker).intent);
        // Frame 1 is chosen here and later read back from the draft made by the export.
        click(laidOut(tab(preview, FrameFragment.class).getView().findViewById(R.id.rvFrame)), 1);
        menu(preview, R.id.action_export_video);

        // Export runs a real encode, so the wait allows up to 120 for the player to come up.
        waitFor(120, () -> top(preview) instanceof VideoPlayerFragment);
        Fragment player = top(preview);
        String path = player.getArguments().getString("key_video_path");
        assertEquals(0, player.getArguments().getInt("key_type_play_video"));
        // Exporting also saves a draft, whose id the player receives.
        Draft draft = MediaDatabaseHelper.getInstance(app).getDraft(player.getArguments().getInt("key_draft_id"));
        assertNotNull(draft);
        assertEquals(1, draft.frame);

        // 3 photos of 3 s, 1280x720 video with the default music as sound.
        assertEquals(9.0, seconds(path), 0.2);
        String streams = ffprobe("stream=codec_type,width,height", path);
        // Video comes first at 1280x720, and an audio stream is also present.
        assertTrue(streams, streams.startsWith("video,1280,720") && streams.contains("audio"));

        main.onBackPressed();
        idle();
        click(main, R.id.iv_studio);
        StudioFragment studio = (StudioFragment) top(main);
        Fragment videos = fragment(studio.getChildFragmentManager(), VideoListFragment.class);
        RecyclerView rows = laidOut(videos.getView().findViewById(R.id.rv_videos));
        // One video row after one other cell. The row's title is the file name without .mp4.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(new File(path).getName().replace(".mp4", ""),
                ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    // ---- helpers ----

    private PhotoSelectFragment openPicker() {
        // This is where main is first set for any test that starts from the picker.
        main = openHome();
        click(main, R.id.iv_create_video);
        assertTrue(top(main) instanceof PhotoSelectFragment);
        return (PhotoSelectFragment) top(main);
    }

    private DraftsFragment openDrafts() {
        // The Home draft picture also opens the drafts list.
        click(main, R.id.iv_last_draft);
        assertTrue(top(main) instanceof DraftsFragment);
        return (DraftsFragment) top(main);
    }

    private void pick(PhotoSelectFragment picker, int... positions) {
        // Positions index the grid of the album currently shown, and their order is the selection
        // order.
        RecyclerView grid = laidOut(picker.getView().findViewById(R.id.rvImageAlbum));
        for (int position : positions) {
            click(grid, position);
        }
    }

    /** Taps Next and returns the activity it started, if any. */
    private ShadowActivity.IntentForResult next(PhotoSelectFragment picker) {
        picker.getView().findViewById(R.id.tv_next).performClick();
        idle();
        // requireActivity serves both hosts: MainActivity for the first picker and PreviewActivity
        // for the one opened to add photos.
        return shadowOf((Activity) picker.requireActivity()).getNextStartedActivityForResult();
    }

    private PreviewActivity startPreview(Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // tab fragments have views.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle();
        return preview;
    }

    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    /**
     * Menu actions are run through the toolbar menu, the same path a tap on an item takes.
     */
    private static void menu(PreviewActivity preview, int id) {
        Toolbar toolbar = preview.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The test colour (red, green, blue, yellow) of the photo the view shows, or 0. */
    private static int shownColor(ImageView view) {
        // Anything but a bitmap, such as a placeholder still set on the view, counts as no colour.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre pixel is used because the solid test photos are the same colour everywhere.
        int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}) {
            // Each channel may differ by up to 39. For example, a pixel of (250, 10, 5) matches
            // red. Any two of the four colours differ by 255 in at least one channel, so at most
            // one can match.
            if (Math.abs(Color.red(c) - Color.red(color)) < 40 && Math.abs(Color.green(c) - Color.green(color)) < 40
                    && Math.abs(Color.blue(c) - Color.blue(color)) < 40) {
                return color;
            }
        }
        return 0;
    }

    /**
     * Lets the project be compared by path alone, keeping the repository's order.
     */
    private static List<String> paths(List<MediaItem> items) {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    private static Draft draft(String music, long createAt, String... images) {
        // images[0] is passed on its own ahead of the whole list, which is stored as a Gson JSON
        // array of the paths. At least one image is required, or images[0] throws.
        return new Draft(0, 3, music, 0, createAt, 0, images[0], new Gson().toJson(Arrays.asList(images)), "music", 255, 2000);
    }
}
