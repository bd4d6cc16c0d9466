/*
 * Checks the app's start under Robolectric: splash timing and the launch counter, Home's five
 * entries, a refused storage permission, and the video result screen with its exit prompt. setUp
 * takes the application and calls resetDatabase before each test, and each test builds its own
 * MainActivity. startAtHome skips the splash with the key_open_home_fragment extra. openResult
 * swaps a VideoPlayerFragment straight into main_container with a chosen type and draft id, so the
 * result screen is tested without making a video. Its path /sdcard/result.mp4 is never written.
 */
package com.ralviria.foldergallery;

import static com.ralviria.foldergallery.AppTestSupport.STORAGE;
import static com.ralviria.foldergallery.AppTestSupport.click;
import static com.ralviria.foldergallery.AppTestSupport.grantStorage;
import static com.ralviria.foldergallery.AppTestSupport.idle;
import static com.ralviria.foldergallery.AppTestSupport.resetDatabase;
import static com.ralviria.foldergallery.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.karumi.dexter.DexterActivity;
import com.ralviria.foldergallery.activity.MainActivity;
import com.ralviria.foldergallery.edit.photo.make.EditPhotoMVActivity;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.ralviria.foldergallery.fragment.ExitVideoPlayFragment;
import com.ralviria.foldergallery.fragment.HomeFragment;
import com.ralviria.foldergallery.fragment.PhotoSelectFragment;
import com.ralviria.foldergallery.fragment.SelectVideoFragment;
import com.ralviria.foldergallery.fragment.SelectVideosToMergeFragment;
import com.ralviria.foldergallery.fragment.SplashFragment;
import com.ralviria.foldergallery.fragment.StudioFragment;
import com.ralviria.foldergallery.fragment.VideoEditorFragment;
import com.ralviria.foldergallery.fragment.VideoPlayerFragment;
import com.ralviria.foldergallery.model.Draft;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.DraftsFragment;
import app.core.MediaDatabaseHelper;
import app.core.SettingsHelper;

/** The start: splash, Home and its five entries, and the video result screen with its exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetDatabase();
    }

    @Test
    public void splashReachesHomeAfterTwoSeconds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        // Back during the splash does not finish the activity; at 1.9 s the splash still shows and
        // after 0.2 s more Home does, with the launch count at 1.
        idle(1900);
        assertTrue(top(activity) instanceof SplashFragment);
        assertFalse(activity.isFinishing());
        idle(200);
        assertTrue(top(activity) instanceof HomeFragment);
        assertEquals(1, SettingsHelper.getLaunchCount(activity));
        // No ad ever loads, so the ad area shows its placeholder.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_no_ads).getVisibility());
    }

    @Test
    public void fromTheFifthLaunchSplashLeavesWhenTheInterstitialFails() {
        // With the count at 5, one run of the main queue with no waiting reaches Home, and the
        // count becomes 6.
        SettingsHelper.setLaunchCount(app, 5);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof HomeFragment);
        assertEquals(6, SettingsHelper.getLaunchCount(activity));
    }

    @Test
    public void everyHomeEntryOpensItsScreenOnceStorageIsGranted() {
        grantStorage();
        MainActivity activity = startAtHome();
        // Photo editing starts a separate activity with PHOTO_TYPE 1 instead of swapping a
        // fragment.
        activity.findViewById(R.id.iv_edit_photo).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoMVActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("com.ralviria.edit.PHOTO_TYPE", 0));

        // assertEntryOpens starts a fresh activity for each entry, so one entry's screen never
        // hides the next entry's button.
        assertEntryOpens(R.id.iv_create_video, PhotoSelectFragment.class);
        assertEntryOpens(R.id.iv_edit_video, VideoEditorFragment.class);
        assertEntryOpens(R.id.iv_studio, StudioFragment.class);
        assertEntryOpens(R.id.iv_last_draft, DraftsFragment.class);
    }

    @Test
    public void videoEditorOffersTrimAndMerge() {
        grantStorage();
        MainActivity activity = startAtHome();
        click(activity, R.id.iv_edit_video);
        click(activity, R.id.btn_trim_video);
        assertTrue(top(activity) instanceof SelectVideoFragment);
        activity.onBackPressed();
        idle();
        click(activity, R.id.btn_merge_videos);
        assertTrue(top(activity) instanceof SelectVideosToMergeFragment);
    }

    @Test
    public void deniedStorageKeepsHomeAndOffersTheSettings() {
        MainActivity activity = startAtHome();
        activity.findViewById(R.id.iv_studio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dexter asks for permission through its own activity; building it from that intent and
        // answering -1 (denied) for each STORAGE entry plays out a refusal.
        Intent request = shadowOf(app).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        dexter.onRequestPermissionsResult(42, STORAGE, new int[]{-1, -1});
        idle();
        // After the refusal Home stays on top and a dialog is showing.
        assertTrue(top(activity) instanceof HomeFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void editorResultGoesBackToTheEditorOrHome() {
        grantStorage();
        MainActivity activity = startAtHome();
        click(activity, R.id.iv_edit_video);
        // As the trim screen opens its result.
        openResult(activity, 1, -1);

        // Back asks first; a tap outside the prompt stays on the result.
        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof ExitVideoPlayFragment);
        click(activity, R.id.view_main);
        assertTrue(top(activity) instanceof VideoPlayerFragment);

        activity.onBackPressed();
        idle();
        click(activity, R.id.view_back_to_edit);
        assertTrue(top(activity) instanceof VideoEditorFragment);

        // From the editor, the result's home button goes straight to Home, and the prompt's
        // back-to-home does the same.
        openResult(activity, 1, -1);
        click(activity, R.id.iv_home);
        assertTrue(top(activity) instanceof HomeFragment);

        click(activity, R.id.iv_edit_video);
        openResult(activity, 1, -1);
        activity.onBackPressed();
        idle();
        click(activity, R.id.view_back_to_home);
        assertTrue(top(activity) instanceof HomeFragment);
    }

    @Test
    public void homeResultDeletesItsDraftAndRestartsAtHome() {
        grantStorage();
        MediaDatabaseHelper db = MediaDatabaseHelper.getInstance(app);
        // A saved draft whose id is handed to a type 0 result; the home button must delete it.
        int draftId = (int) db.insertDraft(new Draft(0, 3, null, 0, 1L, 0, null, "[]", null, 0, 0L));
        MainActivity activity = startAtHome();
        openResult(activity, 0, draftId);
        activity.findViewById(R.id.iv_home).performClick();
        assertNull(db.getDraft(draftId));
        assertRestartsAtHome(shadowOf(app).getNextStartedActivity());

        // The prompt's back-to-home also restarts MainActivity at Home.
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.view_back_to_home).performClick();
        assertRestartsAtHome(shadowOf(app).getNextStartedActivity());

        // Back to edit hands the made video to the activity that asked for it.
        activity.findViewById(R.id.view_back_to_edit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("key_video_created", false));
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens Home anew, clicks one entry and needs exactly this fragment class on top.
     */
    private void assertEntryOpens(int entryId, Class<? extends Fragment> screen) {
        MainActivity activity = startAtHome();
        click(activity, entryId);
        assertEquals(screen, top(activity).getClass());
    }

    private static void assertRestartsAtHome(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("key_open_home_fragment", false));
        // Compared with equals, so any extra flag also fails: the restart must clear the task and
        // open Home in a new one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    /**
     * The key_open_home_fragment extra makes setup land on Home without the splash wait.
     */
    private static MainActivity startAtHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key_open_home_fragment", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(top(activity) instanceof HomeFragment);
        return activity;
    }

    /**
     * Replaces the current top fragment, which must be a BaseFragment, with the result screen for
     * this type and draft id.
     */
    private static void openResult(MainActivity activity, int type, int draftId) {
        ((BaseFragment) top(activity)).replaceFragmentSafely(
                VideoPlayerFragment.newInstance("/sdcard/result.mp4", type, draftId), R.id.main_container, 0);
        idle();
        assertTrue(top(activity) instanceof VideoPlayerFragment);
    }
}
