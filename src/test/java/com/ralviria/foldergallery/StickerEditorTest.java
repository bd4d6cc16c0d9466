/*
 * Robolectric tests of the sticker editor, reached as a user would through Home, the studio's
 * photo tab, the photo preview and its edit button. openEditor draws a 320x240 photo of four
 * coloured quadrants, saves it as a JPEG, records it in the media database and walks that path. It
 * stores the preview activity, its controller and the shown photo rect in fields that later
 * helpers read, so it must run first. Results are read as pixels: at samples the editor's captured
 * image at fractions of the photo rect, and maxChange, maxDarkening, lum, warmth and chroma
 * compare samples taken before and after.
 */
package com.ralviria.foldergallery;

import static com.ralviria.foldergallery.AppTestSupport.button;
import static com.ralviria.foldergallery.AppTestSupport.dialogMessage;
import static com.ralviria.foldergallery.AppTestSupport.findText;
import static com.ralviria.foldergallery.AppTestSupport.fragment;
import static com.ralviria.foldergallery.AppTestSupport.freshApp;
import static com.ralviria.foldergallery.AppTestSupport.idle;
import static com.ralviria.foldergallery.AppTestSupport.laidOut;
import static com.ralviria.foldergallery.AppTestSupport.openHome;
import static com.ralviria.foldergallery.AppTestSupport.tap;
import static com.ralviria.foldergallery.AppTestSupport.top;
import static com.ralviria.foldergallery.AppTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralviria.foldergallery.activity.MainActivity;
import com.ralviria.foldergallery.activity.PreviewPhotoActivity;
import com.ralviria.foldergallery.activity.TextInputActivity;
import com.ralviria.foldergallery.fragment.OpacityFragment;
import com.ralviria.foldergallery.fragment.PhotoEditFragment;
import com.ralviria.foldergallery.fragment.StickerFragment;
import com.ralviria.foldergallery.fragment.StickerSetFragment;
import com.ralviria.foldergallery.fragment.StickerIconFragment;
import com.ralviria.foldergallery.fragment.StudioFragment;
import com.ralviria.foldergallery.fragment.ThugLifeFragment;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import app.core.MediaDatabaseHelper;
import app.core.PhotoGalleryFragment;

/**
 * The sticker editor's jobs, reached as a user does: splash, Home, the studio's photo list, the
 * photo preview and its edit action. The photo is a real JPEG of four coloured quadrants; pixels
 * are read from the editor's image as shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorTest {
    /**
     * The four quadrant colours, which openEditor draws white top-left, red top-right, dark
     * bottom-left and blue bottom-right; assertColor checks samples against them within 12 per
     * channel.
     */
    private static final int WHITE = Color.rgb(230, 230, 230);
    private static final int RED = Color.rgb(200, 50, 40);
    private static final int DARK = Color.rgb(30, 30, 30);
    private static final int BLUE = Color.rgb(40, 80, 200);

    private Application app;
    private MainActivity main;
    /**
     * The screen that hosts the editor; recreate() replaces it, so helpers reach views and
     * fragments through this field on each call instead of keeping old references.
     */
    private PreviewPhotoActivity preview;
    /**
     * Kept so recreate() can rebuild the preview screen the way the system does.
     */
    private ActivityController<PreviewPhotoActivity> previewController;
    /**
     * The opened JPEG; savedPhoto tells the saved row apart from this one by path.
     */
    private File photoFile;
    /** Where the photo lies in the editor's image view, in view pixels. */
    private RectF photo;

    @Before
    public void setUp() throws Exception {
        app = freshApp();
    }

    @After
    public void tearDown() {
        // Clears Robolectric's paused AsyncTask state so queued tasks from one test do not carry
        // into the next.
        ShadowPausedAsyncTask.reset();
    }

    // ---- stickers ----

    @Test
    public void pickedStickerIsPlacedAndLandsInTheSavedJpeg() throws Exception {
        openEditor();
        addFirstSticker();
        assertEquals(1, stickerView().getStickerCount());
        // Once a sticker is picked, the set picker must no longer fill the edit area.
        assertFalse(fm().findFragmentById(R.id.view_add_fragment_edit) instanceof StickerSetFragment);

        click(R.id.btn_save);

        // Saving closes the editor, so no fragment is found under its tag any more.
        assertNull(editor());
        File saved = savedPhoto();
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG has the size the photo was shown at, rounded: a shown rect 960.4 pixels wide
        // gives a 960-pixel-wide file.
        assertEquals(Math.round(photo.width()), jpeg.getWidth());
        assertEquals(Math.round(photo.height()), jpeg.getHeight());
        // The sticker lands at the centre, so the JPEG's centre pixel matches the centre of the
        // first sticker's asset, while a point a tenth in from the top-left corner is still the
        // white quadrant.
        assertColor(stickerColour("sticker/1/1.png"), jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
        assertColor(WHITE, jpeg.getPixel(Math.round(photo.left + 0.1f * photo.width()),
                Math.round(photo.top + 0.1f * photo.height())));
    }

    @Test
    public void stickerPanelTurnsMovesFadesAndTheCloseIconDeletes() throws Exception {
        openEditor();
        addFirstSticker();
        Sticker sticker = stickerView().getSticker(0);
        PointF centre = sticker.getMappedCenterPoint();
        // Tapping the sticker's centre selects it, which puts the sticker panel into the bottom
        // container and hides the main bottom menu.
        tap(stickerView(), centre.x, centre.y);
        assertTrue(fm().findFragmentById(R.id.container_menu_bottom) instanceof StickerIconFragment);
        assertEquals(View.INVISIBLE, view(R.id.view_menu_bottom).getVisibility());

        // Each rotate press turns by 5 degrees: one right gives 5, then two lefts give 5 − 5 − 5 =
        // −5.
        click(R.id.btn_rotate_right);
        assertEquals(5f, angle(sticker), 0.01f);
        click(R.id.btn_rotate_left);
        click(R.id.btn_rotate_left);
        assertEquals(-5f, angle(sticker), 0.01f);
        // The test expects this button in the sticker panel to shift the sticker's centre 5 pixels
        // to the right.
        click(R.id.btn_flip_right);
        assertEquals(centre.x + 5, sticker.getMappedCenterPoint().x, 0.01f);

        // Opens the opacity slider, which starts at full opacity, 255.
        click(R.id.button_thug_life);
        SeekBar opacity = view(R.id.btn_seek_bar);
        assertEquals(255, opacity.getProgress());
        // A tap at the slider's left padding drags its progress to about zero, so the sticker's
        // alpha falls below 20.
        tap(opacity, opacity.getPaddingLeft(), opacity.getHeight() / 2f);
        assertTrue(sticker.getAlpha() < 20);

        // Tapping the background deselects the sticker, removing the panel and showing the main
        // menu again.
        click(R.id.image_bg);
        Fragment bottom = fm().findFragmentById(R.id.container_menu_bottom);
        assertFalse(bottom instanceof StickerIconFragment);
        assertEquals(View.VISIBLE, view(R.id.view_menu_bottom).getVisibility());

        // The sticker is selected again before its corner is tapped; deleting it must also close
        // the panel and bring back the main menu.
        tap(stickerView(), sticker.getMappedCenterPoint().x, sticker.getMappedCenterPoint().y);
        float[] closeCorner = {0, 0};
        // Mapping the local point (0, 0) through the sticker's matrix gives its top-left corner in
        // view pixels, where the close icon is expected.
        sticker.getMatrix().mapPoints(closeCorner);
        tap(stickerView(), closeCorner[0], closeCorner[1]);
        assertEquals(0, stickerView().getStickerCount());
        assertFalse(fm().findFragmentById(R.id.container_menu_bottom) instanceof StickerIconFragment);
        assertEquals(View.VISIBLE, view(R.id.view_menu_bottom).getVisibility());
    }

    // ---- tools ----

    @Test
    public void filterAppliesThePresetChosen() throws Exception {
        openEditor();
        click(R.id.button_filter);
        View filterScreen = fm().findFragmentById(R.id.view_add_fragment_edit).getView();
        ((View) findText(filterScreen, "Mono"::equals).getParent()).performClick();
        idle();
        findText(filterScreen, "Apply"::equals).performClick();
        idle();

        // Mono turns the red quadrant grey: its channels, 200, 50 and 40 before, must end within 6
        // of one another.
        int red = at(0.75f, 0.25f);
        assertTrue(Math.abs(Color.red(red) - Color.blue(red)) < 6 && Math.abs(Color.red(red) - Color.green(red)) < 6);
    }

    @Test
    public void overlayNoiseLightensAndZeroIntensityKeepsThePhoto() throws Exception {
        openEditor();
        click(R.id.button_overlay);
        assertEquals(View.VISIBLE, view(R.id.overlay_menu).getVisibility());
        int[] before = grid();
        click(R.id.overlay_noise);
        ((SeekBar) view(R.id.overlay_seekbar)).setProgress(100);
        click(R.id.btn_overlay_save);
        int[] noisy = grid();
        // Full-strength noise must move some point by more than 10 in a channel, yet lower no
        // point's luminance by more than 3, so it only lightens.
        assertTrue(maxChange(before, noisy) > 10);
        assertTrue(maxDarkening(before, noisy) <= 3);

        // Texture at intensity 0 must leave the image within the rounding tolerance of 3.
        click(R.id.overlay_texture);
        ((SeekBar) view(R.id.overlay_seekbar)).setProgress(0);
        click(R.id.btn_overlay_save);
        assertTrue(maxChange(noisy, grid()) <= 3);
    }

    @Test
    public void flareIsDrawnOverThePhotoAtTheChosenOpacity() throws Exception {
        openEditor();
        int[] before = grid();
        click(R.id.button_flare);
        // Picks the first flare in the list.
        firstCell(R.id.flares_rview).performClick();
        idle();
        click(R.id.btn_flares_save);
        int[] flared = grid();
        assertTrue(maxChange(before, flared) > 10);

        click(R.id.button_flare);
        firstCell(R.id.flares_rview).performClick();
        ((SeekBar) view(R.id.flares_seekbar)).setProgress(0);
        idle();
        click(R.id.btn_flares_save);
        assertTrue(maxChange(flared, grid()) <= 3);
    }

    @Test
    public void eachAdjustSliderChangesWhatItsNameSays() throws Exception {
        openEditor();
        int[] icons = {R.id.img_adjust_1, R.id.img_adjust_2, R.id.img_adjust_3, R.id.img_adjust_4,
                R.id.img_adjust_5, R.id.img_adjust_6, R.id.img_adjust_7};
        // Each slider starts from the original photo, because btn_repeat at the end of a pass
        // undoes that slider's save.
        for (int icon : icons) {
            int[] before = quadrants();
            click(R.id.button_adjust);
            String name = view(icon).getContentDescription().toString();
            click(icon);
            SeekBar slider = view(R.id.adjust_seekbar);
            // Hue is moved to 33 and every other slider to its maximum.
            slider.setProgress(name.equals(app.getString(R.string.sticker_editor_hue)) ? 33 : slider.getMax());
            click(R.id.btn_adjust_save);
            int[] after = quadrants();
            // The slider's name is the failure message, so a failing slider is named in the
            // report.
            assertTrue(name, changesAsNamed(name, before, after));
            click(R.id.btn_repeat);
        }
    }

    @Test
    public void fadePickedAndSavedUnmovedKeepsThePhoto() throws Exception {
        openEditor();
        int[] before = grid();
        click(R.id.button_adjust);
        // Picking the seventh slider and saving it unmoved must leave every grid point within 3.
        click(R.id.img_adjust_7);
        click(R.id.btn_adjust_save);
        assertTrue(maxChange(before, grid()) <= 3);
    }

    @Test
    public void editRotatesClockwiseWithTheStickersMirrorsAndCropReturns() throws Exception {
        openEditor();
        addFirstSticker();
        Sticker sticker = stickerView().getSticker(0);
        PointF centre = sticker.getMappedCenterPoint();
        int[] before = grid();

        click(R.id.button_edit);
        // One clockwise quarter turn of the 320x240 photo puts the dark quadrant at the top-left,
        // white at the top-right and red at the bottom-right; the now taller-than-wide image must
        // still fill the view.
        click(R.id.btn_rotate_right);
        click(R.id.btn_edit_save);
        RectF shown = shownRect();
        assertFillsTheView(shown);
        assertTrue(shown.height() > shown.width());
        assertColor(DARK, at(shown, 0.3f, 0.3f));
        assertColor(WHITE, at(shown, 0.7f, 0.3f));
        assertColor(RED, at(shown, 0.7f, 0.7f));
        // The sticker turns with the image to 90 degrees and stays at the centre of the shown
        // image, within a pixel.
        assertEquals(90f, angle(sticker), 0.01f);
        assertEquals(shown.centerX(), sticker.getMappedCenterPoint().x, 1f);
        assertEquals(shown.centerY(), sticker.getMappedCenterPoint().y, 1f);

        // Undo restores the sticker's angle and centre within a pixel and the photo within 3.
        click(R.id.btn_repeat);
        assertEquals(0f, angle(sticker), 0.01f);
        assertEquals(centre.x, sticker.getMappedCenterPoint().x, 1f);
        assertEquals(centre.y, sticker.getMappedCenterPoint().y, 1f);
        assertTrue(maxChange(before, grid()) <= 3);

        click(R.id.button_edit);
        // A left-right mirror puts red at the top-left and white at the top-right.
        click(R.id.btn_flip_left);
        click(R.id.btn_edit_save);
        assertColor(RED, at(0.25f, 0.25f));
        assertColor(WHITE, at(0.75f, 0.25f));

        click(R.id.button_edit);
        click(R.id.btn_crop);
        RecyclerView ratios = laidOut(view(R.id.recycler_ratio));
        // The ratio cell at adapter position 3 is expected to give a square crop, as the equal
        // sides of the sticker view after saving show.
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        click(R.id.btn_crop_done);
        // Finishing the crop returns to the edit panel, which still needs its own save.
        assertTrue(fm().findFragmentById(R.id.view_add_fragment_edit) instanceof PhotoEditFragment);
        click(R.id.btn_edit_save);
        assertFillsTheView(shownRect());
        assertEquals(stickerView().getWidth(), stickerView().getHeight());
    }

    @Test
    public void threeQuarterTurnIsUndoneWithTheStickers() throws Exception {
        openEditor();
        addFirstSticker();
        Sticker sticker = stickerView().getSticker(0);
        PointF centre = sticker.getMappedCenterPoint();
        click(R.id.button_edit);
        // Three clockwise quarter turns make 270 degrees, which angle() reports as −90, since
        // atan2 gives results in (−180, 180].
        for (int i = 0; i < 3; i++) {
            click(R.id.btn_rotate_right);
        }
        click(R.id.btn_edit_save);
        assertEquals(-90f, angle(sticker), 0.01f);
        click(R.id.btn_repeat);
        assertEquals(0f, angle(sticker), 0.01f);
        assertEquals(centre.x, sticker.getMappedCenterPoint().x, 1f);
        assertEquals(centre.y, sticker.getMappedCenterPoint().y, 1f);
    }

    // ---- undo, reset, back ----

    @Test
    public void undoStepsBackResetAsksThenRestoresAndBackAsksThenLeaves() throws Exception {
        openEditor();
        int[] original = grid();
        click(R.id.button_adjust);
        ((SeekBar) view(R.id.adjust_seekbar)).setProgress(100);
        click(R.id.btn_adjust_save);
        assertTrue(maxChange(original, grid()) > 20);
        click(R.id.btn_repeat);
        assertTrue(maxChange(original, grid()) <= 3);

        click(R.id.button_adjust);
        ((SeekBar) view(R.id.adjust_seekbar)).setProgress(100);
        click(R.id.btn_adjust_save);
        addFirstSticker();
        // Reset asks first; declining keeps the sticker.
        click(R.id.btn_syn);
        assertEquals(app.getString(R.string.would_you_like), dialogMessage());
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, stickerView().getStickerCount());
        click(R.id.btn_syn);
        // Confirming removes every sticker and brings back the original photo, undoing the saved
        // adjustment as well.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stickerView().getStickerCount());
        assertTrue(maxChange(original, grid()) <= 3);

        // Back asks too; declining keeps the editor open, and confirming removes it.
        click(R.id.btn_back);
        assertEquals(app.getString(R.string.do_you_want_exit), dialogMessage());
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(editor() != null);
        click(R.id.btn_back);
        button(DialogInterface.BUTTON_POSITIVE);
        assertNull(editor());
    }

    // ---- recreated by the system ----

    @Test
    public void panelsAndToolsOverTheEditorCloseWhenTheScreenIsRecreated() throws Exception {
        openEditor();
        addFirstSticker();
        PointF centre = stickerView().getSticker(0).getMappedCenterPoint();
        tap(stickerView(), centre.x, centre.y);
        click(R.id.button_thug_life);
        // Each pass recreates the screen with the previous tool or panel open, checks that the
        // editor is still in its slot and that no sticker or opacity panel survived, then opens
        // the next tool.
        for (int tool : new int[]{R.id.button_adjust, R.id.overlay_noise, R.id.button_flare, R.id.button_edit, R.id.button_adjust}) {
            recreate();
            assertTrue(fm().findFragmentById(R.id.view_add_fragment_edit) instanceof ThugLifeFragment);
            Fragment bottom = fm().findFragmentById(R.id.container_menu_bottom);
            assertFalse(bottom instanceof StickerIconFragment || bottom instanceof OpacityFragment);
            click(tool);
        }
        ((SeekBar) view(R.id.adjust_seekbar)).setProgress(100);
        click(R.id.btn_adjust_save);
        assertTrue(fm().findFragmentById(R.id.view_add_fragment_edit) instanceof ThugLifeFragment);
    }

    // ---- save into the studio ----

    @Test
    public void savedPhotoAppearsInTheStudio() throws Exception {
        openEditor();
        // Two items before the save and three after: the saved photo joins the list next to the
        // opened one.
        assertEquals(2, photoList().getAdapter().getItemCount());
        addFirstSticker();
        click(R.id.btn_save);

        File saved = savedPhoto();
        assertTrue(saved.length() > 0);
        assertEquals(3, photoList().getAdapter().getItemCount());
    }

    // ---- text input ----

    @Test
    public void textInputStartsWithTheStickerTextAndReturnsWhatIsTyped() {
        // The current text goes in under "EXTRA_CURRENT_TEXT_STICKER", and the typed text comes
        // back under the same key with RESULT_OK.
        Intent intent = new Intent(app, TextInputActivity.class).putExtra("EXTRA_CURRENT_TEXT_STICKER", "Hello");
        ActivityController<TextInputActivity> controller = Robolectric.buildActivity(TextInputActivity.class, intent).setup();
        TextInputActivity screen = controller.get();
        EditText input = screen.findViewById(R.id.edt_text_input);
        assertEquals("Hello", input.getText().toString());
        input.setText("Hello there");
        screen.findViewById(R.id.btn_text_input_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Hello there", shadowOf(screen).getResultIntent().getStringExtra("EXTRA_CURRENT_TEXT_STICKER"));
        assertTrue(screen.isFinishing());
    }

    // ---- helpers ----

    /** Writes the photo, records it, opens it from the studio's photo list and taps edit. */
    private void openEditor() throws Exception {
        // Four 160x120 quadrants: for i = 3 the rectangle runs from (160, 120) to (320, 240) and
        // is blue.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {WHITE, RED, DARK, BLUE};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(160 * (i % 2), 120 * (i / 2), 160 * (i % 2) + 160, 120 * (i / 2) + 120, paint);
        }
        photoFile = writeJpeg(bitmap, new File(Environment.getExternalStorageDirectory(), "DCIM/quadrants.jpg"), 95);
        // The database row is what puts the photo in the studio's photo list.
        MediaDatabaseHelper.getInstance(app).insertImage(new MediaItem(0, photoFile.getPath(), "quadrants", photoFile.length(), 0));

        main = openHome();
        main.findViewById(R.id.iv_studio).performClick();
        idle();
        ((TabLayout) studio().getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        photoList().findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap only records the preview's intent, so the test builds the preview activity from
        // that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        previewController = Robolectric.buildActivity(PreviewPhotoActivity.class, intent).setup();
        preview = previewController.get();
        preview.findViewById(R.id.btn_edit_photo).performClick();
        idle();
        // All later at(fx, fy) samples are fractions of this rect; the white check confirms the
        // mapping lands on the photo.
        photo = shownRect();
        assertColor(WHITE, at(0.25f, 0.25f));
    }

    /** Sticker set 1, its first sticker. */
    private void addFirstSticker() {
        // Opens the sticker picker, taps the first set, then that set's first sticker; the save
        // test expects this to be sticker/1/1.png.
        click(R.id.button_sticker);
        firstGridCell(StickerFragment.class).performClick();
        idle();
        firstGridCell(StickerSetFragment.class).performClick();
        idle();
    }

    private View firstGridCell(Class<? extends Fragment> type) {
        // getChildAt(0) is null until the grid has laid out its cells.
        return ((GridView) fragment(fm(), type).getView().findViewById(R.id.sticker_gridview)).getChildAt(0);
    }

    private View firstCell(int recyclerId) {
        RecyclerView list = view(recyclerId);
        // findViewHolderForAdapterPosition is null for a cell that is not bound, which ends the
        // test with a NullPointerException.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private ThugLifeFragment editor() {
        // Found by a tag equal to the class's simple name; null once the editor is saved or left,
        // which the save and back tests rely on.
        return (ThugLifeFragment) fm().findFragmentByTag(ThugLifeFragment.class.getSimpleName());
    }

    private FragmentManager fm() {
        return preview.getSupportFragmentManager();
    }

    private StickerView stickerView() {
        return view(R.id.sticker_view);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // caller uses it.
        return (T) preview.findViewById(id);
    }

    /** Recreates the preview screen as the system does on a rotation. */
    private void recreate() {
        // After recreation the controller returns a new activity, so preview must be replaced
        // before any view is looked up.
        previewController.recreate();
        preview = previewController.get();
        idle();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private StudioFragment studio() {
        // The cast fails if anything other than the studio is on top.
        return (StudioFragment) top(main);
    }

    private RecyclerView photoList() {
        return laidOut(fragment(studio().getChildFragmentManager(), PhotoGalleryFragment.class)
                .getView().findViewById(R.id.rv_videos));
    }

    /** The newest recorded photo other than the one opened. */
    private File savedPhoto() {
        // Exactly two rows are expected: the opened photo and the one the editor saved, whose path
        // must end in .jpg.
        List<MediaItem> images = MediaDatabaseHelper.getInstance(app).getImages();
        assertEquals(2, images.size());
        for (MediaItem item : images) {
            if (!item.path.equals(photoFile.getPath())) {
                assertTrue(item.path.endsWith(".jpg"));
                return new File(item.path);
            }
        }
        throw new AssertionError("nothing saved");
    }

    private int stickerColour(String asset) throws Exception {
        try (InputStream in = app.getAssets().open(asset)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // The asset's centre pixel, which the save test compares with the centre of the saved
            // JPEG.
            return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        }
    }

    /** Where the current image lies in the image view. */
    private RectF shownRect() {
        ImageView image = view(R.id.image_bg);
        // The drawable's own size is mapped through the image matrix, then shifted by the padding,
        // giving view pixels: a 320x240 drawable scaled by 3 with 10 pixels of padding lands at
        // (10, 10) to (970, 730).
        RectF rect = new RectF(0, 0, image.getDrawable().getIntrinsicWidth(), image.getDrawable().getIntrinsicHeight());
        image.getImageMatrix().mapRect(rect);
        rect.offset(image.getPaddingLeft(), image.getPaddingTop());
        return rect;
    }

    /** The photo covers the whole image view and the sticker view: no band around it. */
    private void assertFillsTheView(RectF shown) {
        ImageView image = view(R.id.image_bg);
        // The shown image must match the image view within a pixel, and the sticker view must
        // match it exactly.
        assertEquals(image.getWidth(), shown.width(), 1f);
        assertEquals(image.getHeight(), shown.height(), 1f);
        assertEquals(image.getWidth(), stickerView().getWidth());
        assertEquals(image.getHeight(), stickerView().getHeight());
    }

    private int at(float fx, float fy) {
        return at(photo, fx, fy);
    }

    private int at(RectF rect, float fx, float fy) {
        // Each call captures the editor's image afresh, so grid() takes 25 captures; the sample
        // point is the rect's fraction, rounded.
        Bitmap shown = editor().captureBackground();
        return shown.getPixel(Math.round(rect.left + fx * rect.width()), Math.round(rect.top + fy * rect.height()));
    }

    /** Centres of the quadrants (white, red, dark, blue), then a point by the white corner. */
    private int[] quadrants() {
        // Indices 0 to 3 are the quadrant centres; 4 lies near the top-left corner, where vignette
        // should darken, and 5 lies inside the white quadrant near the middle, where vignette
        // should leave luminance within 4.
        return new int[]{at(0.25f, 0.25f), at(0.75f, 0.25f), at(0.25f, 0.75f), at(0.75f, 0.75f),
                at(0.02f, 0.02f), at(0.45f, 0.45f)};
    }

    /** A 5 x 5 grid of points over the photo. */
    private int[] grid() {
        int[] points = new int[25];
        for (int i = 0; i < 25; i++) {
            // Points run from 0.1 to 0.9 in steps of 0.2 on each axis: i = 7 gives (0.5, 0.3).
            points[i] = at(0.1f + 0.2f * (i % 5), 0.1f + 0.2f * (i / 5));
        }
        return points;
    }

    private boolean changesAsNamed(String name, int[] before, int[] after) {
        // Indices into the array built by quadrants().
        int white = 0, red = 1, dark = 2, corner = 4, inner = 5;
        if (name.equals(app.getString(R.string.sticker_editor_brightness))) {
            // Brightness must lift the dark quadrant's luminance by more than 20 without lowering
            // the white quadrant.
            return lum(after[dark]) > lum(before[dark]) + 20 && lum(after[white]) >= lum(before[white]);
        } else if (name.equals(app.getString(R.string.sticker_editor_warmth))) {
            // The white quadrant starts with warmth 230 − 230 = 0 and must end above 10.
            return warmth(after[white]) > warmth(before[white]) + 10;
        } else if (name.equals(app.getString(R.string.sticker_editor_saturation))) {
            // The red quadrant starts at chroma 200 − 40 = 160 and must end above 170.
            return chroma(after[red]) > chroma(before[red]) + 10;
        } else if (name.equals(app.getString(R.string.sticker_editor_contrast))) {
            // The white-dark gap starts at 230 − 30 = 200 and must end above 210.
            return lum(after[white]) - lum(after[dark]) > lum(before[white]) - lum(before[dark]) + 10;
        } else if (name.equals(app.getString(R.string.sticker_editor_vignette))) {
            return lum(after[corner]) < lum(before[corner]) - 10 && Math.abs(lum(after[inner]) - lum(before[inner])) < 4;
        } else if (name.equals(app.getString(R.string.sticker_editor_hue))) {
            int c = after[red];
            // Red must no longer be the largest channel of the red quadrant, which started with
            // red above green.
            return Color.red(c) < Math.max(Color.green(c), Color.blue(c)) && Color.red(before[red]) > Color.green(before[red]);
        } else if (name.equals(app.getString(R.string.sticker_editor_fade))) {
            // Fade lifts the dark quadrant by more than 20 and lowers the white one by more than
            // 5.
            return lum(after[dark]) > lum(before[dark]) + 20 && lum(after[white]) < lum(before[white]) - 5;
        }
        // A slider whose description matches none of the names fails the test.
        throw new AssertionError("unnamed slider " + name);
    }

    private static int lum(int c) {
        // Luminance with weights in integer thousandths: the red quadrant (200, 50, 40) gives
        // 93710 / 1000 = 93.
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    private static int warmth(int c) {
        return Color.red(c) - Color.blue(c);
    }

    private static int chroma(int c) {
        // Largest channel minus smallest channel.
        return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
                - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
    }

    private static int maxChange(int[] a, int[] b) {
        int max = 0;
        for (int i = 0; i < a.length; i++) {
            // The largest single-channel difference over all points; both arrays must be the same
            // length.
            max = Math.max(max, Math.max(Math.abs(Color.red(a[i]) - Color.red(b[i])),
                    Math.max(Math.abs(Color.green(a[i]) - Color.green(b[i])), Math.abs(Color.blue(a[i]) - Color.blue(b[i])))));
        }
        return max;
    }

    private static int maxDarkening(int[] before, int[] after) {
        int max = 0;
        for (int i = 0; i < before.length; i++) {
            // A point that got lighter gives a negative drop, which is ignored since max starts at
            // 0.
            max = Math.max(max, lum(before[i]) - lum(after[i]));
        }
        return max;
    }

    /** Channel by channel within the loss of a JPEG or a rescale. */
    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // The tolerance of 12 per channel absorbs JPEG loss and rescaling; the message shows both
        // colours in hex.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 12
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 12);
    }

    private static float angle(Sticker sticker) {
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        // For a rotation with uniform scale s, MSKEW_Y is s·sin θ and MSCALE_X is s·cos θ, so
        // atan2 gives θ whatever the scale: a quarter turn gives atan2(s, 0) = 90 degrees.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }
}
