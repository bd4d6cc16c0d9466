/*
 * Drives the photo editor end to end under Robolectric with native graphics, as a user would.
 * setUp writes a real JPEG and registers it as the fake media store's only photo. openEditor then
 * opens Home, taps its edit-photo entry, picks that photo in the gallery activity and hands the
 * result back to the editor. The tests then work the bottom menu's tools, undo, reset and save,
 * and check the bitmap the editor shows or the JPEG it writes. The fields main, editor,
 * editorController and editorStart are set by openEditor and startEditor, and every helper reads
 * them. Each click is followed by an idle of the main looper so that posted work finishes before
 * the next assertion.
 */
package com.ralviria.foldergallery;

import static com.ralviria.foldergallery.AppTestSupport.button;
import static com.ralviria.foldergallery.AppTestSupport.fragment;
import static com.ralviria.foldergallery.AppTestSupport.freshApp;
import static com.ralviria.foldergallery.AppTestSupport.idle;
import static com.ralviria.foldergallery.AppTestSupport.laidOut;
import static com.ralviria.foldergallery.AppTestSupport.openHome;
import static com.ralviria.foldergallery.AppTestSupport.tap;
import static com.ralviria.foldergallery.AppTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.filter.FilterEffectFragment;
import com.bstech.filter.gpu.GPUImageView;
import com.bstech.gallery.GalleryActivity;
import com.ralviria.foldergallery.AppTestSupport.PhotoStore;
import com.ralviria.foldergallery.activity.MainActivity;
import com.ralviria.foldergallery.activity.PreviewPhotoActivity;
import com.ralviria.foldergallery.edit.photo.make.EditPhotoMVActivity;
import com.ralviria.foldergallery.edit.photo.make.custom.text.CollageView;
import com.ralviria.foldergallery.edit.photo.make.custom.text.TextCollageItem;
import com.ralviria.foldergallery.fragment.OverlayFragment;
import com.ralviria.foldergallery.fragment.PhotoEditFragment;
import com.ralviria.foldergallery.fragment.SaveImageFragment;
import com.ralviria.foldergallery.fragment.StickerFragment;
import com.ralviria.foldergallery.fragment.StickerSetFragment;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.StoragePaths;
import app.core.AdjustFragment;
import app.core.BitmapUtils;
import app.core.BrightnessFilter;
import app.core.CollageEditFragment;
import app.core.CollageMenuFragment;
import app.core.ContrastFilter;
import app.core.CropFragment;
import app.core.EditPhotoMvFragment;
import app.core.FadeFilter;
import app.core.Filter;
import app.core.FilterGroup;
import app.core.FlareFragment;
import app.core.HueFilter;
import app.core.InputTextFragment;
import app.core.MediaDatabaseHelper;
import app.core.SaturationFilter;
import app.core.StickerOpacityFragment;
import app.core.VignetteFilter;
import app.core.WarmthFilter;

/**
 * Editing one photo, reached from Home as a user does: Home's edit-photo entry, the photo picker,
 * then each tool of the editor's bottom menu, undo and reset, and saving. The photo is a real
 * JPEG: mid red with a mid blue block in its top-left quarter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {
    /**
     * Adapter positions in the editor's bottom menu RecyclerView, passed to menu(). If the menu
     * order changes, each constant must move with it, or a test opens the wrong tool and its top()
     * check fails.
     */
    private static final int FLARE = 0, OVERLAY = 1, FILTER = 2, ADJUST = 3, EDIT = 4, TEXT = 5, STICKER = 6;
    /**
     * Each channel of the two colours is 200 or 50. This leaves isRed and isBlue, with their 170
     * and 80 thresholds, a margin of 30 for JPEG error and blending.
     */
    private static final int RED = Color.rgb(200, 50, 50), BLUE = Color.rgb(50, 50, 200);

    private Application app;
    private MainActivity main;
    /**
     * The Home-to-editor start captured by startEditor. The save test replays the editor's result
     * to Home through this intent.
     */
    private ShadowActivity.IntentForResult editorStart;
    /**
     * Kept so recreateEditor can rebuild the activity. The editor field is then pointed at the new
     * instance.
     */
    private ActivityController<EditPhotoMVActivity> editorController;
    private EditPhotoMVActivity editor;
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = freshApp();
        // 240 by 160 pixels, so the blue block of 60 by 40 is a quarter of each side. The probe at
        // (w/8, h/8) = (30, 20) lands in blue, and (3w/4, h/2) = (180, 80) lands in red.
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 60; x++) {
                bitmap.setPixel(x, y, BLUE);
            }
        }
        // Quality 95 keeps the decoded colours within the isRed and isBlue margins.
        photo = writeJpeg(bitmap, new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), 95);
        // The picker reads from this provider, so this path is the only photo it lists, at grid
        // position 0.
        Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY).photos.add(photo.getAbsolutePath());
    }

    @After
    public void tearDown() {
        // Clears AsyncTasks queued under the paused looper, so work started in one test cannot run
        // in the next.
        ShadowPausedAsyncTask.reset();
    }

    // ---- tools ----

    @Test
    public void flareIsMergedOverThePhotoAtItsOpacity() {
        Bitmap original = openEditor();

        menu(FLARE);
        FlareFragment flare = top(FlareFragment.class);
        idle(1000);
        ((DiscreteSeekBar) flare.getView().findViewById(R.id.flares_seekbar)).setProgress(0);
        click(R.id.btn_flares_save);
        assertEquals(0, changedPixels(original, shown(), 3));

        // A second visit leaves the slider where the panel puts it, so the flare must visibly
        // change more than 50 pixels by over 24 per channel.
        menu(FLARE);
        idle(1000);
        click(R.id.btn_flares_save);
        assertSameSize(original, shown());
        assertTrue(changedPixels(original, shown(), 24) > 50);
        // Saving the flare pops its panel and leaves the editor fragment on top.
        assertTrue(top(Fragment.class) instanceof EditPhotoMvFragment);
    }

    @Test
    public void overlayBlendsATextureOverThePhoto() {
        Bitmap original = openEditor();

        menu(OVERLAY);
        top(OverlayFragment.class);
        click(R.id.btn_overlay_save);

        assertSameSize(original, shown());
        // More than half the pixels must change. With the photo at 240 by 160, that means more
        // than 19200.
        assertTrue(changedPixels(original, shown(), 3) > original.getWidth() * original.getHeight() / 2);
    }

    @Test
    public void filterPresetIsRenderedOnThePhoto() {
        Bitmap original = openEditor();

        applyMonoFilter();

        assertSameSize(original, shown());
        // The probe sits in the red area. After the filter, all three channels lie within 10 of
        // each other, which means grey.
        int c = shown().getPixel(shown().getWidth() * 3 / 4, shown().getHeight() / 2);
        assertTrue(Math.abs(Color.red(c) - Color.green(c)) < 10 && Math.abs(Color.green(c) - Color.blue(c)) < 10);
    }

    @Test
    public void eachAdjustSliderChangesTheFilterItsTitleNames() {
        openEditor();
        menu(ADJUST);
        AdjustFragment adjust = top(AdjustFragment.class);
        View view = adjust.getView();
        int[] tools = {R.id.img_adjust_1, R.id.img_adjust_2, R.id.img_adjust_3, R.id.img_adjust_4,
                R.id.img_adjust_5, R.id.img_adjust_6, R.id.img_adjust_7};
        int[] titles = {R.string.brightness_edt, R.string.contrast, R.string.hue, R.string.tone,
                R.string.warmth, R.string.fade, R.string.vignette};
        DiscreteSeekBar slider = view.findViewById(R.id.adjust_seekbar);

        // Each tool is selected, then the slider is switched between 30 and 40, so its value
        // always changes. The title must then name that tool.
        for (int i = 0; i < tools.length; i++) {
            view.findViewById(tools[i]).performClick();
            slider.setProgress(slider.getProgress() == 30 ? 40 : 30);
            assertEquals(app.getString(titles[i]),
                    ((TextView) view.findViewById(R.id.txt_title_menu_bottom)).getText().toString());
        }

        // After all seven tools have been touched, the GPU view holds a FilterGroup with one
        // filter per tool, in the same order as the buttons.
        List<Class<?>> kinds = new ArrayList<>();
        for (Filter filter : ((FilterGroup) ((GPUImageView) view.findViewById(R.id.img_adjust_gpu)).getFilter()).getFilters()) {
            kinds.add(filter.getClass());
        }
        assertEquals(Arrays.asList(BrightnessFilter.class, ContrastFilter.class, HueFilter.class, SaturationFilter.class,
                WarmthFilter.class, FadeFilter.class, VignetteFilter.class), kinds);
    }

    @Test
    public void adjustSavesWhatTheSlidersShow() {
        Bitmap original = openEditor();
        menu(ADJUST);
        View view = top(AdjustFragment.class).getView();

        // Picking fade puts its slider at 0, so the first fade filter must leave the photo as it is.
        view.findViewById(R.id.img_adjust_6).performClick();
        // This is the first save of the session, and it stores fade at 0.
        click(R.id.btn_save);
        assertSameSize(original, shown());
        assertEquals(0, changedPixels(original, shown(), 3));

        menu(ADJUST);
        view = top(AdjustFragment.class).getView();
        ((DiscreteSeekBar) view.findViewById(R.id.adjust_seekbar)).setProgress(100);
        // Rendering the adjusted image takes longer than a click, hence the long idle before
        // saving.
        idle(2000);
        click(R.id.btn_save);
        // Both probes read the red area. Green must rise by more than 40, from about 50.
        int before = original.getPixel(original.getWidth() * 3 / 4, original.getHeight() / 2);
        int after = shown().getPixel(original.getWidth() * 3 / 4, original.getHeight() / 2);
        assertTrue(Color.green(after) > Color.green(before) + 40);
    }

    @Test
    public void editTurnsAndMirrorsThePhoto() {
        Bitmap original = openEditor();
        int w = original.getWidth(), h = original.getHeight();

        menu(EDIT);
        top(PhotoEditFragment.class);
        // A right turn of the 240 by 160 photo gives 160 by 240. The blue block moves to the top
        // right, spanning x 120 to 160 and y 0 to 60, so (140, 30) is blue and (20, 30) stays red.
        click(R.id.btn_rotate_right);
        click(R.id.btn_edit_save);
        Bitmap turned = shown();
        assertEquals(h, turned.getWidth());
        assertEquals(w, turned.getHeight());
        assertTrue(isBlue(turned.getPixel(turned.getWidth() * 7 / 8, turned.getHeight() / 8)));
        assertTrue(isRed(turned.getPixel(turned.getWidth() / 8, turned.getHeight() / 8)));

        menu(EDIT);
        // A horizontal mirror of the turned photo brings the blue block back to the left, at (20,
        // 30).
        click(R.id.btn_flip_left);
        click(R.id.btn_edit_save);
        Bitmap mirrored = shown();
        assertSameSize(turned, mirrored);
        assertTrue(isBlue(mirrored.getPixel(mirrored.getWidth() / 8, mirrored.getHeight() / 8)));
    }

    @Test
    public void editCropsToTheChosenRatio() {
        Bitmap original = openEditor();

        menu(EDIT);
        click(R.id.btn_crop);
        CropFragment crop = top(CropFragment.class);
        RecyclerView ratios = laidOut(crop.getView().findViewById(R.id.recycler_ratio));
        // Ratio position 3 must be the 1:1 entry, which the next assertion checks by its label.
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(100);
        assertEquals("1:1", ((TextView) ratios.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.txt_name_ratio)).getText().toString());
        // Cropping only returns to the edit panel, and the crop reaches the shown photo only when
        // the edit panel saves.
        click(R.id.btn_crop_done);
        top(PhotoEditFragment.class);
        click(R.id.btn_edit_save);

        // The largest 1:1 crop of 240 by 160 is 160 by 160, so both sides equal the original
        // height.
        assertEquals(original.getHeight(), shown().getWidth());
        assertEquals(original.getHeight(), shown().getHeight());
    }

    @Test
    public void textIsDrawnIntoTheSavedJpegInTheChosenColour() {
        Bitmap original = openEditor();

        addText("HI");
        top(CollageMenuFragment.class);
        assertEquals(1, collage().getListItem().size());
        // The fifth swatch of the style tab is yellow.
        RecyclerView colours = laidOut(topView().findViewById(R.id.recycle_view));
        colours.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle(100);

        // save() returns the recorded path, and the JPEG there must keep the photo's 240 by 160
        // size.
        Bitmap saved = BitmapFactory.decodeFile(save());
        assertSameSize(original, saved);
        int yellow = 0;
        // Scans the middle half of the middle row, x 60 to 179, where the centred text lies. Red
        // and green over 200 with blue under 120 counts as yellow, set apart from the red photo.
        for (int x = saved.getWidth() / 4; x < saved.getWidth() * 3 / 4; x++) {
            int c = saved.getPixel(x, saved.getHeight() / 2);
            if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 120) yellow++;
        }
        assertTrue(yellow > 3);
    }

    @Test
    public void textMenuSetsPatternSizePaddingAndFontOfTheSelectedText() {
        openEditor();
        addText("HI");
        TextCollageItem text = (TextCollageItem) collage().getListItem().get(0);
        // The text item's own bitmap height is the baseline for the size and padding checks.
        int height = text.getBitmap().getHeight();

        View style = topView();
        laidOut(style.findViewById(R.id.recycle_view_pattenr)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.img_pattern_1).performClick();
        // The first pattern tile gives the text paint a shader.
        assertNotNull(text.getPaint().getShader());
        ((DiscreteSeekBar) style.findViewById(R.id.sb_size_text)).setProgress(30);
        int tall = text.getBitmap().getHeight();
        assertTrue(tall > height);
        ((DiscreteSeekBar) style.findViewById(R.id.sb_padding_text)).setProgress(20);
        assertEquals(tall + 40, text.getBitmap().getHeight());

        click(R.id.btn_text_font);
        ViewGroup fonts = topView().findViewById(R.id.font_list);
        fonts.getChildAt(2).performClick();
        // The font list's third row must hand its own typeface to the selected text's paint.
        assertEquals(((TextView) fonts.getChildAt(2)).getTypeface(), text.getPaint().getTypeface());

        // Done leaves the text menu, returns to the editor fragment and clears the selection.
        click(R.id.btn_text_done);
        assertTrue(top(Fragment.class) instanceof EditPhotoMvFragment);
        assertNull(collage().getCurrentItem());
    }

    @Test
    public void patternAndFontWithNoTextSelectedChangeNothing() {
        openEditor();
        addText("HI");
        TextCollageItem text = (TextCollageItem) collage().getListItem().get(0);
        Typeface typeface = text.getPaint().getTypeface();
        // A sticker is added, tapped and done with: the text menu is back with nothing selected.
        addAndTapSticker();
        click(R.id.btn_done);
        // With nothing selected, the pattern and font taps below must find no target.
        assertNull(collage().getCurrentItem());

        laidOut(topView().findViewById(R.id.recycle_view_pattenr)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.img_pattern_1).performClick();
        click(R.id.btn_text_font);
        ((ViewGroup) topView().findViewById(R.id.font_list)).getChildAt(2).performClick();
        // The paint keeps no shader and the very same Typeface instance, proving both taps were
        // ignored.
        assertNull(text.getPaint().getShader());
        assertSame(typeface, text.getPaint().getTypeface());
    }

    @Test
    public void pickingATextClosesTheStickerPanel() {
        openEditor();
        addText("HI");
        TextCollageItem text = (TextCollageItem) collage().getListItem().get(0);
        // Leaves the text menu first, so the only way back to it is tapping the text on the
        // collage.
        click(R.id.btn_text_done);
        addAndTapSticker();
        top(StickerOpacityFragment.class);
        // The text's right end, clear of the small sticker at the centre
        float[] end = {text.getBitmap().getWidth() - 3, text.getBitmap().getHeight() / 2f};
        // Maps the point from the text bitmap's coordinates into the collage view's coordinates,
        // so the tap lands on the text.
        text.getMatrix().mapPoints(end);
        tap(collage(), end[0], end[1]);
        top(CollageMenuFragment.class);

        // One back press from the text menu must reach the editor fragment. This proves the
        // sticker panel was closed rather than left beneath it.
        editor.onBackPressed();
        idle(100);
        assertTrue(top(Fragment.class) instanceof EditPhotoMvFragment);
    }

    @Test
    public void emptyTextIsRefusedAndCancelAddsNothing() {
        openEditor();

        menu(TEXT);
        ((EditText) topView().findViewById(R.id.txt_input)).setText("");
        click(R.id.btn_save_input);
        // The refusal is shown as a toast, and no text item is added.
        assertEquals(app.getString(R.string.must_no_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(collage().getListItem().isEmpty());
        assertTrue(top(Fragment.class) instanceof EditPhotoMvFragment);

        menu(TEXT);
        ((EditText) topView().findViewById(R.id.txt_input)).setText("HI");
        click(R.id.btn_close_input);
        assertTrue(collage().getListItem().isEmpty());
        assertTrue(top(Fragment.class) instanceof EditPhotoMvFragment);
    }

    @Test
    public void stickerIsDrawnIntoTheSavedJpegWhereItWasMovedZoomedAndFaded() {
        Bitmap original = openEditor();
        // The pixel at (8, 8) of the 16 px sticker art is the colour expected at the sticker's
        // centre.
        int sticker = BitmapUtils.loadBitmap(app.getResources(), "sticker/1/01.png").getPixel(8, 8);

        menu(STICKER);
        // Set 1, then its first sticker; the set's grid closes and the panel stays
        ((GridView) top(StickerFragment.class).getView().findViewById(R.id.sticker_gridview)).getChildAt(0).performClick();
        idle(100);
        ((GridView) top(StickerSetFragment.class).getView().findViewById(R.id.sticker_gridview)).getChildAt(0).performClick();
        idle(100);
        top(StickerFragment.class);
        assertEquals(1, collage().getListItem().size());
        // Off the centre, clear of the delete corner at the small sticker's top left
        tap(collage(), collage().getWidth() / 2f + 5, collage().getHeight() / 2f + 5);
        RecyclerView buttons = laidOut(top(StickerOpacityFragment.class).getView().findViewById(R.id.editer_rview));
        // Position 6 is pressed 14 times; the closing comment of this test gives the size this
        // yields.
        for (int i = 0; i < 14; i++) {
            click(buttons, 6);
        }
        // Four presses of position 5 account for the 20 px shift to the right that cx adds below.
        for (int i = 0; i < 4; i++) {
            click(buttons, 5);
        }
        DiscreteSeekBar opacity = topView().findViewById(R.id.sticker_opacity_seekbar);
        // Ten left-arrow key presses lower the opacity slider one step each.
        for (int i = 0; i < 10; i++) {
            opacity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        // The test's model of the sticker alpha is the slider progress plus 20, over 255. For
        // example, progress 200 gives 220 / 255, about 0.86.
        float alpha = (opacity.getProgress() + 20) / 255f;
        click(R.id.btn_done);

        Bitmap saved = BitmapFactory.decodeFile(save());
        assertSameSize(original, saved);
        int cx = saved.getWidth() / 2 + 20, cy = saved.getHeight() / 2;
        int c = saved.getPixel(cx, cy);
        // Each channel is the sticker blended over RED at that alpha, within 30 for JPEG error.
        assertEquals(alpha * Color.red(sticker) + (1 - alpha) * Color.red(RED), Color.red(c), 30);
        assertEquals(alpha * Color.green(sticker) + (1 - alpha) * Color.green(RED), Color.green(c), 30);
        assertEquals(alpha * Color.blue(sticker) + (1 - alpha) * Color.blue(RED), Color.blue(c), 30);
        // 16 px zoomed 14 times by 1.05 is about 32 px wide
        assertTrue(isRed(saved.getPixel(cx - 20, cy)) && isRed(saved.getPixel(cx + 20, cy)));
        // Twelve pixels either side of the centre lie inside the roughly 32 px sticker, so neither
        // probe may read as plain red.
        assertFalse(isRed(saved.getPixel(cx - 12, cy)) || isRed(saved.getPixel(cx + 12, cy)));
    }

    @Test
    public void magazineFrameHoldsTheFinishedPicture() {
        openEditor();
        addText("HI");

        // The save button opens the save dialog, whose magazine choice leads to the collage
        // editor.
        clickEditor(R.id.btn_save_photo);
        clickDialog(R.id.btn_save_magazine);
        top(CollageEditFragment.class);
        // Time for the frame and picture to load before done is pressed.
        idle(500);
        click(R.id.btn_done);

        // The 2:3 magazine at the largest size the screen holds
        Bitmap framed = shown();
        int screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        assertEquals(screenHeight, framed.getHeight());
        // A 2:3 frame fitted to the screen height h is round(2h / 3) wide. For example, h = 800
        // gives 533.
        assertEquals(Math.round(screenHeight * 2 / 3f), framed.getWidth());
        int frame = BitmapUtils.loadBitmap(app.getResources(), "magazine/picture/1/ic_magazine_1.png").getPixel(1, 1);
        // The frame asset's corner pixel must appear at the framed picture's corner. Alpha is
        // forced to opaque, since the shown bitmap may differ there.
        assertEquals(frame, framed.getPixel(2, 2) | 0xFF000000);
        // The lower-right quarter holds the photo's red, so the picture sits inside the frame.
        assertTrue(isRed(framed.getPixel(framed.getWidth() * 3 / 4, framed.getHeight() * 3 / 4)));
        // The text was flattened into the framed picture, so the collage no longer holds items.
        assertTrue(collage().getListItem().isEmpty());
    }

    // ---- undo, reset, save, leaving ----

    @Test
    public void recreatedEditorKeepsItsPhotoAndModeAndClosesToolsThatHeldThePhoto() {
        openEditor();
        menu(ADJUST);
        // Recreated with the adjust panel open, the editor comes back on its main fragment with
        // the photo still shown.
        recreateEditor();
        top(EditPhotoMvFragment.class);
        assertTrue(isBlue(shown().getPixel(shown().getWidth() / 8, shown().getHeight() / 8)));

        clickEditor(R.id.btn_save_photo);
        clickDialog(R.id.btn_save_magazine);
        // After recreation, the magazine collage editor is no longer on top.
        recreateEditor();
        assertFalse(topFragment() instanceof CollageEditFragment);

        menu(EDIT);
        click(R.id.btn_crop);
        recreateEditor();
        // After recreation, the crop panel is gone too.
        assertFalse(topFragment() instanceof CropFragment);

        // Saving still reaches the saved-photo screen after three recreations.
        save();
        assertTrue(top(Fragment.class) instanceof SaveImageFragment);
    }

    @Test
    public void recreatedEditorStartsNothingAgainAndClosesPanelsThatHeldTheirListener() {
        // Starts the editor directly with a photo path, the way a video project does, with no Home
        // and no picker.
        Intent single = new Intent(app, EditPhotoMVActivity.class);
        single.putExtra("com.ralviria.edit.PHOTO_TYPE", EditPhotoMVActivity.TYPE_PHOTO_EDIT);
        single.putExtra("com.ralviria.edit.KEY_PHOTO_PATH", photo.getAbsolutePath());
        editorController = Robolectric.buildActivity(EditPhotoMVActivity.class, single).setup();
        recreateEditor();
        // Recreation leaves exactly one back-stack entry, so nothing was pushed a second time.
        assertEquals(1, editor.getSupportFragmentManager().getBackStackEntryCount());

        openEditor();
        recreateEditor();
        // A recreated editor must not launch the picker again.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        menu(FLARE);
        recreateEditor();
        menu(TEXT);
        recreateEditor();
        addText("HI");
        recreateEditor();
        menu(STICKER);
        ((GridView) topView().findViewById(R.id.sticker_gridview)).getChildAt(0).performClick();
        idle(100);
        top(StickerSetFragment.class);
        // The sticker set grid is open when recreation happens, and afterwards the editor fragment
        // is on top.
        recreateEditor();
        top(EditPhotoMvFragment.class);

        clickEditor(R.id.btn_save_photo);
        recreateEditor();
        // A back press with the save dialog gone opens the exit confirmation, which is then
        // recreated with the activity.
        editor.onBackPressed();
        idle(100);
        recreateEditor();
        // Only the editor is left: no panel, no save or exit dialog
        assertEquals(1, editor.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("SaveFragment"));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("ConfirmExitFragment"));
    }

    @Test
    public void undoStepsBackAtMostSixStepsAndResetRestoresTheOriginal() {
        Bitmap original = openEditor();

        applyMonoFilter();
        clickEditor(R.id.btn_undo);
        // Undo hands back the very bitmap instance shown before, not a copy.
        assertSame(original, shown());

        for (int i = 0; i < 7; i++) {
            applyMonoFilter();
        }
        clickEditor(R.id.btn_reset);
        // Declining the reset keeps the filtered photo, so more than 1000 pixels still differ.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(changedPixels(original, shown(), 24) > 1000);
        clickEditor(R.id.btn_reset);
        button(DialogInterface.BUTTON_POSITIVE);
        // A confirmed reset restores the original instance.
        assertSame(original, shown());

        for (int i = 0; i < 7; i++) {
            applyMonoFilter();
        }
        // From seven filter steps, ten undos can go back at most six. The first filtered state
        // therefore stays, and more than 1000 pixels still differ from the original.
        for (int i = 0; i < 10; i++) {
            clickEditor(R.id.btn_undo);
        }
        assertTrue(changedPixels(original, shown(), 24) > 1000);
    }

    @Test
    public void saveWritesTheJpegRecordsItAndShowsItOnce() {
        Bitmap original = openEditor();

        String path = save();

        File file = new File(path);
        assertEquals(new File(StoragePaths.getExternalFolderPath()), file.getParentFile());
        // The name is Photo_, eight digits, an underscore, six digits and .jpg.
        assertTrue(file.getName().matches("Photo_\\d{8}_\\d{6}\\.jpg"));
        assertSameSize(original, BitmapFactory.decodeFile(path));
        // Exactly one database record, whose path is the saved file.
        List<MediaItem> images = MediaDatabaseHelper.getInstance(app).getImages();
        assertEquals(1, images.size());
        assertEquals(path, images.get(0).path);
        assertTrue(top(Fragment.class) instanceof SaveImageFragment);

        // The editor keeps no result for Home: Home neither records nor shows the photo again.
        editor.finish();
        // Hands whatever result the finished editor set back to Home, as the system would.
        shadowOf(main).receiveResult(editorStart.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(500);
        // Still one record, and Home does not open its own saved-photo screen.
        assertEquals(1, MediaDatabaseHelper.getInstance(app).getImages().size());
        assertFalse(AppTestSupport.top(main) instanceof SaveImageFragment);
    }

    @Test
    public void savedPhotoScreenOpensSharesAndGoesBackToTheEditor() throws Exception {
        openEditor();
        String path = save();
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());

        // Tapping the preview opens the preview activity with the saved path as its extra.
        click(R.id.iv_preview);
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(path, open.getStringExtra("key_photo_path"));

        // A named app and the open chooser both get the JPEG itself through the app's provider.
        for (int button : new int[]{R.id.btn_share_fb, R.id.btn_share_other}) {
            click(button);
            // The started intent is a chooser, and the real send intent is carried in its
            // EXTRA_INTENT.
            Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getType().startsWith("image/"));
            // The first button targets one fixed app package, while the generic button leaves the
            // package unset for the chooser.
            assertEquals(button == R.id.btn_share_fb ? "com.facebook.katana" : null, send.getPackage());
            // The stream URI is resolved through the app's content resolver, and its bytes must
            // match the saved file exactly.
            try (InputStream in = app.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
                assertTrue(Arrays.equals(jpeg, in.readAllBytes()));
            }
        }

        // Lists the folder before the save button, to show that it writes no second file.
        List<String> before = Arrays.asList(new File(path).getParentFile().list());
        click(R.id.btn_Save);
        // The toast joins the save_to string and the folder path with nothing in between, so the
        // string itself must end in a space.
        assertEquals(app.getString(R.string.save_to) + StoragePaths.getExternalFolderPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" " + StoragePaths.getExternalFolderPath()));
        assertEquals(before, Arrays.asList(new File(path).getParentFile().list()));
        assertEquals(1, MediaDatabaseHelper.getInstance(app).getImages().size());

        editor.onBackPressed();
        idle(500);
        // Back from the saved-photo screen returns to the editor fragment.
        assertTrue(top(Fragment.class) instanceof EditPhotoMvFragment);
    }

    @Test
    public void photoOfAVideoProjectIsSavedAndHandedBack() {
        Intent intent = new Intent(app, EditPhotoMVActivity.class);
        intent.putExtra("com.ralviria.edit.PHOTO_TYPE", EditPhotoMVActivity.TYPE_PHOTO_EDIT);
        intent.putExtra("com.ralviria.edit.KEY_PHOTO_PATH", photo.getAbsolutePath());
        editor = Robolectric.buildActivity(EditPhotoMVActivity.class, intent).setup().get();
        // No picker is involved, so only loading the photo needs time before the filter is
        // applied.
        idle(500);
        applyMonoFilter();

        clickEditor(R.id.btn_save_photo);
        clickDialog(R.id.btn_save_confirm);

        // The editor returns RESULT_OK, with the new file's path under key_photo_path, for the
        // caller to use.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("key_photo_path");
        // A video project's photo goes to the storage folder, not the external gallery folder.
        assertEquals(new File(StoragePaths.getStorageFolderPath()), new File(path).getParentFile());
        assertTrue(new File(path).length() > 0);
        assertTrue(editor.isFinishing());
        // Unlike a gallery save, nothing is recorded in the media database.
        assertTrue(MediaDatabaseHelper.getInstance(app).getImages().isEmpty());
    }

    @Test
    public void cancelPathsLeaveThePhotoAndExitOnlyWhenConfirmed() {
        Bitmap original = openEditor();

        menu(FLARE);
        idle(1000);
        // Leaving the flare panel by its exit button must add no history step. The following undo
        // therefore lands on the original instance.
        click(R.id.btn_flares_exit);
        clickEditor(R.id.btn_undo);
        assertSame(original, shown());

        editor.onBackPressed();
        idle(100);
        // The back press asks for confirmation, and declining keeps the editor open.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        idle(100);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancellingThePickerClosesTheEditor() {
        main = openHome();
        EditPhotoMVActivity activity = startEditor();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());

        // A cancelled pick carries no data and must finish the editor.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
    }

    // ---- helpers ----

    private EditPhotoMVActivity startEditor() {
        // Home's edit-photo entry starts the editor for a result, recorded by the shadow instead
        // of launched.
        main.findViewById(R.id.iv_edit_photo).performClick();
        idle(500);
        editorStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditPhotoMVActivity.class.getName(), editorStart.intent.getComponent().getClassName());
        // Only the low 16 bits of the request code are compared, so any bits above them are
        // ignored.
        assertEquals(415, editorStart.requestCode & 0xffff);
        // Builds the editor from Home's own intent, so it gets the same extras. The controller is
        // kept for recreation.
        editorController = Robolectric.buildActivity(EditPhotoMVActivity.class, editorStart.intent).setup();
        idle(500);
        return editorController.get();
    }

    /** The system recreates the editor, as when the device is turned. */
    private void recreateEditor() {
        // Recreation yields a new activity instance, and every helper reads editor, so the field
        // must be replaced.
        editor = editorController.recreate().get();
        idle(500);
    }

    /** Home, the edit-photo entry, the picker's only photo; returns the photo the editor shows. */
    private Bitmap openEditor() {
        main = openHome();
        editor = startEditor();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The gallery is built from the editor's pick intent, so it returns its result in the form
        // the editor expects.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        // The gallery's photo grid is the first child of its content view.
        RecyclerView grid = laidOut((RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0));
        click(grid, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Delivers the gallery's result to the editor as the system would after the picker closes.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle(500);
        top(EditPhotoMvFragment.class);
        Bitmap shown = shown();
        assertNotNull(shown);
        // These two probes confirm the shown bitmap is the test photo, blue block top left and red
        // to the right, before any tool runs.
        assertTrue(isBlue(shown.getPixel(shown.getWidth() / 8, shown.getHeight() / 8)));
        assertTrue(isRed(shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2)));
        return shown;
    }

    private void addText(String text) {
        menu(TEXT);
        ((EditText) top(InputTextFragment.class).getView().findViewById(R.id.txt_input)).setText(text);
        click(R.id.btn_save_input);
    }

    /** The first sticker of set 1, tapped off its centre, clear of its delete corner: its panel opens. */
    private void addAndTapSticker() {
        menu(STICKER);
        ((GridView) topView().findViewById(R.id.sticker_gridview)).getChildAt(0).performClick();
        idle(100);
        ((GridView) topView().findViewById(R.id.sticker_gridview)).getChildAt(0).performClick();
        idle(100);
        // Five pixels right and down of centre hits the sticker but avoids the delete corner.
        tap(collage(), collage().getWidth() / 2f + 5, collage().getHeight() / 2f + 5);
    }

    private void applyMonoFilter() {
        menu(FILTER);
        ViewGroup root = (ViewGroup) top(FilterEffectFragment.class).getView();
        // The filter panel's second child is the preset list, and position 1 is picked.
        click(laidOut((RecyclerView) root.getChildAt(1)), 1);
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
        idle(100);
    }

    /** Saves through the save dialog and returns the path recorded for the new photo. */
    private String save() {
        clickEditor(R.id.btn_save_photo);
        clickDialog(R.id.btn_save_confirm);
        List<MediaItem> images = MediaDatabaseHelper.getInstance(app).getImages();
        assertFalse(images.isEmpty());
        // The newest record is taken as the last in the list, which assumes getImages keeps
        // insertion order.
        return images.get(images.size() - 1).path;
    }

    private void menu(int position) {
        RecyclerView menu = laidOut(editor.findViewById(R.id.recycle_menu_bottom));
        click(menu, position);
    }

    private Fragment topFragment() {
        // The fragment currently shown in the editor's container, which may be a tool panel or the
        // editor fragment itself.
        return editor.getSupportFragmentManager().findFragmentById(R.id.container_edit_photo);
    }

    private <T extends Fragment> T top(Class<T> type) {
        Fragment top = topFragment();
        // The failure message names the fragment actually on top.
        assertTrue("top is " + top, type.isInstance(top));
        return type.cast(top);
    }

    private View topView() {
        return topFragment().getView();
    }

    private EditPhotoMvFragment editorFragment() {
        // Found by class in the fragment manager, so it works even while a tool panel covers it.
        return fragment(editor.getSupportFragmentManager(), EditPhotoMvFragment.class);
    }

    private CollageView collage() {
        return editorFragment().getView().findViewById(R.id.collage_view_mv);
    }

    private Bitmap shown() {
        ImageView preview = editorFragment().getView().findViewById(R.id.img_container_collage);
        // The editor's preview must hold a BitmapDrawable. Its bitmap is what undo and reset
        // compare by identity.
        return ((BitmapDrawable) preview.getDrawable()).getBitmap();
    }

    private void click(int id) {
        topView().findViewById(id).performClick();
        // Idles after each click so posted fragment transactions and renders complete.
        idle(100);
    }

    private void clickEditor(int id) {
        editorFragment().getView().findViewById(id).performClick();
        idle(100);
    }

    private void clickDialog(int id) {
        // The save dialog is found by its tag, and the assertion fails the test if it is not
        // showing.
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SaveFragment");
        assertNotNull(dialog);
        dialog.getView().findViewById(id).performClick();
        // A longer idle, because saving writes the JPEG and its database record.
        idle(500);
    }

    /**
     * Taps a list row by adapter position. The RecyclerView must already be laid out, or the
     * holder lookup returns null.
     */
    private static void click(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    private static void assertSameSize(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
    }

    /** Pixels whose colour moved by more than tolerance in some channel. */
    private static int changedPixels(Bitmap a, Bitmap b, int tolerance) {
        // Walks a's pixels and reads b at the same place, so b must be at least as large as a.
        int changed = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // A pixel counts when any one channel moves by more than tolerance. With tolerance
                // 3, a shift from 200 to 204 in red counts, and 200 to 203 does not.
                if (Math.abs(Color.red(p) - Color.red(q)) > tolerance || Math.abs(Color.green(p) - Color.green(q)) > tolerance
                        || Math.abs(Color.blue(p) - Color.blue(q)) > tolerance) {
                    changed++;
                }
            }
        }
        return changed;
    }

    private static boolean isRed(int c) {
        // Red above 170 with both other channels below 80 accepts RED after JPEG and blending, and
        // rejects BLUE, grey and yellow.
        return Color.red(c) > 170 && Color.green(c) < 80 && Color.blue(c) < 80;
    }

    private static boolean isBlue(int c) {
        // The same bounds as isRed with the roles swapped, so BLUE passes and RED does not.
        return Color.blue(c) > 170 && Color.red(c) < 80 && Color.green(c) < 80;
    }
}
