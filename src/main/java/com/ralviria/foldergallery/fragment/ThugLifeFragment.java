/*
 * Runs a photo-editing screen: an ImageView shows the photo, a StickerView above it holds drawable
 * and text stickers, and buttons open filter, adjust, flare, overlay, edit and sticker fragments
 * on top. Each editing fragment receives a snapshot from captureBackground and reports back
 * through a listener callback. The callback caches the image still on screen under
 * FILE_IMAGE_CACHE_KEY and then shows the result, so the repeat button can go back one step.
 * Clicking a sticker makes it currentSticker, the target of the nudge, rotate, scale, opacity and
 * text-style callbacks from the bottom-panel fragments. Save hides the sticker controls, renders
 * the sticker layer and hands it to SaveImageTask; onSaved then records the file and onComplete
 * pops the back stack and broadcasts update_image.
 */
package com.ralviria.foldergallery.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bstech.filter.FilterEffectFragment;
import com.ralviria.foldergallery.activity.TextInputActivity;
import com.ralviria.foldergallery.model.MediaItem;
import com.ralviria.foldergallery.view.ImageCache;
import com.videooo.musiceditorid.veditorplus.storepro.R;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppLog;
import app.core.BitmapUtils;
import app.core.CompletionListener;
import app.core.EditorConstants;
import app.core.ImagePathUtils;
import app.core.MediaDatabaseHelper;
import app.core.MediaUtils;
import app.core.SaveImageTask;
import core.StickerAdapter;
import app.core.StickerCache;
import app.core.StickerEditListener;
import app.core.StickerTouchListener;

/**
 * The listener interfaces let each child fragment call back into this one instance; every fragment
 * opened here is given ThugLifeFragment.this (or this) as its listener.
 */
public class ThugLifeFragment extends BaseFragment implements View.OnClickListener, FilterEffectFragment.FilterEffectListener,
        OverlayFragment.OverlayResultListener, FlareFragment.OnSaveListener, AdjustFragment.AdjustResultListener,
        PhotoEditFragment.OnEditSaveListener, MenuItem.OnMenuItemClickListener, CompletionListener,
        StickerAdapter.OnStickerClickListener, StickerTouchListener.DeleteListener, StickerEditListener,
        StickerIconFragment.StickerIconListener, SaveImageTask.SaveListener {
    /**
     * Tag looked up by popTextEditor, closeTextEditor and onStickerSelected to find the text
     * editor fragment in the fragment manager.
     */
    public static final String TAG_TEXT_EDITOR = "ThugLifeTextEditorFragment";
    private static final String LOG_TAG = ThugLifeFragment.class.getSimpleName();
    /**
     * Passed to requestPermissions in setStickerIcons and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 110;
    /**
     * Starts at 0 and is only ever raised, by fitTextToSticker, so it holds the largest estimated
     * text size seen so far across all text stickers.
     */
    public float textSizeFloor = 0;
    private Toolbar toolbar;
    private ImageView backgroundImage;
    private StickerView stickerView;
    /**
     * Rotation steps are in degrees and move steps in pixels; a negative y step moves up, because
     * screen y grows downward.
     */
    private float rotateStep = 5;
    private float counterRotateStep = -5;
    private float moveUpStep = -5;
    private float moveLeftStep = -5;
    private float moveRightStep = 5;
    private float moveDownStep = 5;
    private LinearLayout overlayMenu;
    private AlertDialog alertDialog;
    /**
     * Flipped by button_overlay to show or hide overlayMenu.
     */
    private boolean overlayVisible = false;
    /**
     * Tracks the last value passed to stickerView.setControlsVisible; it starts true, so the
     * handles show until something hides them.
     */
    private boolean controlsVisible = true;
    /**
     * The decoded original photo from loadSourceBitmap; the reset button puts it back on screen.
     */
    private Bitmap sourceBitmap = null;
    /**
     * Angle last reported to onSave, used by the repeat button to turn the stickers back; every
     * other result callback sets it to 0, so repeat then leaves the stickers alone.
     */
    private float rotationAngle = 0;
    /**
     * While true, the repeat button does nothing; the reset confirmation sets it and every editing
     * result clears it.
     */
    private boolean busy = false;
    /**
     * True until the first click of any button on this screen; while true, every global layout
     * pass reloads the photo through restoreImage.
     */
    private boolean pendingLayout = true;
    /**
     * initViews builds sets 1 to 12, but getStickerPaths fills only ids 1 to 6; ids 7 to 12 map to
     * empty lists.
     */
    private static final int STICKER_SET_COUNT = 12;
    /**
     * After a button_sticker click this holds the list of the last set read, set 6.
     */
    private List<String> stickerPaths = new ArrayList<String>();
    private View menuBottomView;
    /**
     * Set when a sticker is clicked (onStickerSelected or showStickerMenu); all nudge, scale,
     * rotate, opacity and text methods act on it and do nothing while it is null or of the wrong
     * kind.
     */
    private Sticker currentSticker = null;
    /**
     * Built once by createStickerIcons and handed to the StickerView as a three- or four-icon list
     * by setStickerIcons.
     */
    private BitmapStickerIcon closeIcon, scaleIcon, flipIcon, editIcon;
    /**
     * Pivot of backgroundImage, captured in onSave to turn the stickers, and again by the repeat
     * button to turn them back.
     */
    private float pivotX;
    private float pivotY;


    /**
     * Must run before bindClickListeners, which sets a listener on stickerView and would otherwise
     * find it null.
     */
    private void findViews() {
        overlayMenu = (LinearLayout) findViewById2(R.id.overlay_menu);
        stickerView = (StickerView) findViewById2(R.id.sticker_view);
    }

    /**
     * Opens an asset by path, such as "sticker/3/7.png", wraps it as a DrawableSticker and adds it
     * to the sticker view.
     */
    private void loadAssetSticker(String name) {
        Resources resources = getContext().getResources();
        Drawable drawable = null;
        // try-with-resources closes the asset stream whether decoding succeeds or throws.
        try (InputStream in = resources.getAssets().open(name)) {
            drawable = Drawable.createFromResourceStream(resources, new TypedValue(), in, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerView.addSticker(new DrawableSticker(drawable));
        // A newly added sticker turns the controls back on when a background tap had hidden them.
        if (!controlsVisible) {
            controlsVisible = !controlsVisible;
            stickerView.setControlsVisible(controlsVisible);
        }
    }

    /**
     * Wires every button of this screen to onClick, then sets the background tap handler and the
     * sticker operation listener.
     */
    private void bindClickListeners() {
        findViewById2(R.id.btn_back).setOnClickListener(this);
        findViewById2(R.id.button_flare).setOnClickListener(this);
        findViewById2(R.id.button_overlay).setOnClickListener(this);
        findViewById2(R.id.button_filter).setOnClickListener(this);
        findViewById2(R.id.button_adjust).setOnClickListener(this);
        findViewById2(R.id.button_edit).setOnClickListener(this);
        findViewById2(R.id.overlay_texture).setOnClickListener(this);
        findViewById2(R.id.overlay_noise).setOnClickListener(this);
        findViewById2(R.id.btn_save).setOnClickListener(this);
        findViewById2(R.id.btn_syn).setOnClickListener(this);
        findViewById2(R.id.btn_repeat).setOnClickListener(this);
        findViewById2(R.id.button_sticker).setOnClickListener(this);
        backgroundImage = (ImageView) findViewById2(R.id.image_bg);
        // Tapping the photo hides the sticker handles, closes any sticker panel in
        // container_menu_bottom and shows the main bottom menu again.
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches leave the controls hidden; the else branch only re-sends the value
                // that is already false.
                if (controlsVisible) {
                    controlsVisible = !controlsVisible;
                    stickerView.setControlsVisible(controlsVisible);
                } else {
                    stickerView.setControlsVisible(controlsVisible);
                }
                // The panel is read once, before any pop; an OpacityFragment gets two pops, which
                // clears the opacity entry and the entry pushed before it.
                Fragment bottomPanel = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                if (bottomPanel instanceof StickerIconFragment) {
                    getFragmentManager().popBackStack();
                }
                if (bottomPanel instanceof OpacityFragment) {
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                }
                findViewById2(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
            }
        });
        // Only click and delete events change state here; the other callbacks log or are empty.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                onStickerSelected(sticker);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                AppLog.log("TAG", "5");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                AppLog.log("TAG", "1");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                AppLog.log("TAG", "7");
            }

            // Deleting a text sticker pops the text editor and any StickerIconFragment; any other
            // deletion closes a StickerIconFragment if present and shows the main bottom menu
            // again.
            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    popTextEditor();
                    if (getFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof StickerIconFragment) {
                        getFragmentManager().popBackStack();
                    }
                } else if (getFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof StickerIconFragment) {
                    getFragmentManager().popBackStack();
                    findViewById2(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                } else {
                    findViewById2(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                AppLog.log("TAG", "6");
            }
        });
    }

    /**
     * Builds the asset paths of one sticker set, numbered from 1; for example id 4 gives
     * "sticker/4/1.png" to "sticker/4/35.png", 35 entries. Any id other than 1 to 6 returns an
     * empty list.
     */
    private ArrayList<String> getStickerPaths(int id) {
        ArrayList<String> paths = new ArrayList<>();

        switch (id) {
            case 1:
                paths.clear();
                for (int i = 1; i <= 39; i++)
                    paths.add("sticker/1/" + i + ".png");
                break;
            case 2:
                paths.clear();
                for (int i = 1; i <= 40; i++) {
                    paths.add("sticker/2/" + i + ".png");
                }
                break;
            case 3:
                paths.clear();
                for (int i = 1; i <= 49; i++) {
                    paths.add("sticker/3/" + i + ".png");
                }
                break;
            case 4:
                paths.clear();
                for (int i = 1; i <= 35; i++) {
                    paths.add("sticker/4/" + i + ".png");
                }
                break;
            case 5:
                paths.clear();
                for (int i = 1; i <= 56; i++) {
                    paths.add("sticker/5/" + i + ".png");
                }
                break;
            case 6:
                paths.clear();
                for (int i = 1; i <= 36; i++) {
                    paths.add("sticker/6/" + i + ".png");
                }
                break;
        }
        return paths;
    }


    /**
     * Decodes the file named by the FILE_PATH_EXTRA argument and scales it to fit the space left
     * for the photo. It needs the views laid out, because it reads their heights; this is why it
     * runs from the global layout listener.
     */
    private Bitmap loadSourceBitmap() {
        String filePath = getArguments().getString(MediaUtils.FILE_PATH_EXTRA);
        Bitmap src = null;
        if (filePath == null) {
            return null;
        }

        if (new File(filePath).exists()) {
            try {
                // The bounds are the screen width and the container height less the top menu,
                // overlay menu and bottom panel; a 1600 px container with 120, 100 and 180 px bars
                // allows 1200 px.
                src = BitmapUtils.loadScaledBitmap(filePath, MediaUtils.getScreenSize(getActivity())[0],
                        findViewById2(R.id.container_fragment_thug_life).getHeight() - findViewById2(R.id.menu_top).getHeight()
                                - findViewById2(R.id.overlay_menu).getHeight() - findViewById2(R.id.container_menu_bottom).getHeight());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // When decoding gives null, sourceBitmap is left as it was, so the method returns the
        // image from an earlier load, or null if there was none.
        if (src != null)
            sourceBitmap = ImagePathUtils.prepareBitmap(filePath, src);

        return sourceBitmap;
    }


    /**
     * Creates the four corner handles: close at left top, scale at right bottom, flip at right
     * top, edit at left bottom.
     */
    private void createStickerIcons() {
        closeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        closeIcon.setIconEvent(new DeleteIconEvent());

        scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_edit),
                BitmapStickerIcon.LEFT_BOTTOM);
        // The edit icon calls onDelete on this fragment, which opens the text input.
        editIcon.setIconEvent(new StickerTouchListener().setDeleteListener(this));
    }


    /**
     * Moves the current sticker, of any kind, down by moveDownStep (5 px).
     */
    @Override
    public void onFlipDown() {
        if (currentSticker != null) {
            currentSticker.getMatrix().postTranslate(0, moveDownStep);
            stickerView.invalidate();
        }
    }

    public void showMenuBottom() {
        menuBottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks a text sticker by 10 % about its mapped centre; a 200 px wide sticker becomes 180,
     * then 162 on a second call.
     */
    @Override
    public void scaleDownSticker(int value) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postScale(0.9f, 0.9f, currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    /**
     * Grows a text sticker by 10 % about its mapped centre; because steps multiply, 200 px becomes
     * 220, and a following scaleDown gives 198, not 200.
     */
    @Override
    public void scaleUpSticker(int value) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postScale(1.1f, 1.1f, currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onOverlayApplied(Bitmap bmp) {
        // The image still on screen is cached before the overlay result replaces it, so repeat can
        // go back one step. onAdjusted, onResult and onOverlayResult follow the same pattern.
        ImageCache.put(EditorConstants.FILE_IMAGE_CACHE_KEY, captureBackground());
        backgroundImage.setImageBitmap(bmp);
        // Clearing the angle means a repeat after this result restores the image without turning
        // the stickers.
        rotationAngle = 0;
        busy = false;
    }

    /**
     * Sets up the screen in order: sticker set table into StickerCache, view lookups, listeners,
     * icons, then a layout listener that loads the photo once sizes are known.
     */
    @Override
    public void initViews() {
        menuBottomView = getView().findViewById(R.id.view_menu_bottom);
        onEditorReady();
        // Keys run "sticker1" to "sticker12"; button_sticker later reads "sticker1" to "sticker6"
        // and takes each first path as the set's cover.
        Map<String, ArrayList<String>> map = new HashMap<>();
        for (int i = 1; i <= STICKER_SET_COUNT; i++) {
            map.put("sticker" + i, getStickerPaths(i));
        }
        StickerCache.setStickers(map);
        findViews();
        bindClickListeners();
        createStickerIcons();
        // The listener is never removed, so it fires on each layout pass; pendingLayout limits the
        // reload to the time before the first click.
        backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        AppLog.logError("xxx ondestroy called");
                        if (pendingLayout) {
                            restoreImage();
                        }
                    }
                });
    }

    /**
     * ALIGN_OPPOSITE is right-aligned in left-to-right text; resizeText recomputes the layout
     * before the redraw.
     */
    @Override
    public void alignTextRight() {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();

        }
    }

    /**
     * Shows the freshly loaded original and caches it, so a repeat before any edit restores this
     * same image.
     */
    public void restoreImage() {
        if (loadSourceBitmap() != null) {
            backgroundImage.setImageBitmap(sourceBitmap);
            ImageCache.put(EditorConstants.FILE_IMAGE_CACHE_KEY, sourceBitmap);
        }

    }

    @Override
    public void setTextColor(int color) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextColor(color);
            stickerView.invalidate();
        }
    }

    /**
     * When the tagged editor exists, this pops the top back stack entry, whatever fragment that
     * entry holds.
     */
    @Override
    public void popTextEditor() {
        if (getFragmentManager().findFragmentByTag(TAG_TEXT_EDITOR) != null) {
            getFragmentManager().popBackStack();
        }
    }

    public void hideMenuBottom() {
        menuBottomView.setVisibility(View.GONE);
    }

    /**
     * Turns a text sticker 5° counterclockwise (counterRotateStep) about its mapped centre; other
     * sticker kinds are left unchanged.
     */
    @Override
    public void nudgeStickerCounterClockwise(int value) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postRotate(counterRotateStep, currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }

    }

    /**
     * Moves a text sticker up by moveUpStep (5 px); onFlipTop does the same for any sticker kind.
     */
    @Override
    public void nudgeStickerUp(int value) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postTranslate(0, moveUpStep);
            stickerView.invalidate();
        }
    }

    /**
     * Moves the current sticker, of any kind, up by moveUpStep (5 px).
     */
    @Override
    public void onFlipTop() {
        if (currentSticker != null) {
            currentSticker.getMatrix().postTranslate(0, moveUpStep);
            stickerView.invalidate();
        }
    }

    /**
     * Removes the editor with a plain transaction rather than a back stack pop, so any entry that
     * added it stays on the stack.
     */
    @Override
    public void closeTextEditor() {
        Fragment textEditor = getFragmentManager().findFragmentByTag(TAG_TEXT_EDITOR);
        if (textEditor != null) {
            getFragmentManager().beginTransaction().remove(textEditor).commitAllowingStateLoss();
        }
    }

    /**
     * Centres each line of a text sticker, then recomputes its layout.
     */
    @Override
    public void alignTextCenter() {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextAlign(Layout.Alignment.ALIGN_CENTER);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();
        }
    }

    /**
     * Applies counterRotateStep (−5°, counterclockwise) about the sticker's getMappedCenterPoint() point to any
     * kind of sticker. This is the same turn as nudgeStickerCounterClockwise.
     */
    @Override
    public void onRotateLeft() {
        if (currentSticker != null) {
            currentSticker.getMatrix().postRotate(counterRotateStep, currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }

    }

    /**
     * Moves the current sticker, of any kind, right by moveRightStep (5 px).
     */
    @Override
    public void onFlipRight() {

        if (currentSticker != null) {
            currentSticker.getMatrix().postTranslate(moveRightStep, 0);
            stickerView.invalidate();
        }
    }


    /**
     * Renders the whole sticker view at its current size into a new ARGB_8888 bitmap; it is the
     * image handed to SaveImageTask.
     */
    public Bitmap captureStickerLayer() {
        Bitmap bmp = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        AppLog.log(LOG_TAG, "w = " + backgroundImage.getWidth());
        stickerView.draw(c);
        return bmp;
    }

    /**
     * Sets the alpha of any kind of sticker to the given value and redraws.
     */
    @Override
    public void onOpacityChanged(int opacity) {
        if (currentSticker != null) {
            currentSticker.setAlpha(opacity);
            stickerView.invalidate();
        }
    }

    /**
     * Changes letter spacing of a text sticker, then sets its alpha to its own current value
     * before the redraw.
     */
    @Override
    public void setTextSpacing(int spacing) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setLetterSpacing(spacing);
            currentSticker.setAlpha(currentSticker.getAlpha());
            stickerView.invalidate();
        }
    }


    /**
     * Every click clears pendingLayout first, so the layout listener stops reloading the photo
     * once the user has acted.
     */
    @Override
    public void onClick(View v) {
        pendingLayout = false;
        switch (v.getId()) {
            case R.id.btn_save:
                Toast.makeText(getContext(),getString(R.string.saved), Toast.LENGTH_SHORT).show();
                // The controls are switched off before captureStickerLayer runs below.
                if (controlsVisible) {
                    controlsVisible = !controlsVisible;
                    if (stickerView != null) {
                        stickerView.setControlsVisible(controlsVisible);
                    }
                }
                // Closes whichever sticker panel is showing in container_menu_bottom, then brings
                // back the main bottom menu.
                Fragment bottomPanel = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
                if (bottomPanel instanceof OpacityFragment) {
                    AppLog.logError("binnnnn1");
                    getFragmentManager().popBackStack();
                } else if (bottomPanel instanceof StickerIconFragment) {
                    AppLog.logError("binnnnn2");
                    getFragmentManager().popBackStack();
                    if(getFragmentManager().findFragmentById(R.id.container_menu_bottom) instanceof StickerFragment){
                        getFragmentManager().popBackStack();
                    }
                }else if(bottomPanel instanceof StickerFragment){
                    getFragmentManager().popBackStack();
                    AppLog.logError("binnnnn4");
                }
                AppLog.logError("binnnnn3");
                findViewById2(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                // The save runs on the shared thread pool, and onSaved on this fragment is
                // called when it finishes.
                SaveImageTask saveTask = new SaveImageTask(getActivity(), captureStickerLayer(), 1);
                saveTask.setListener(this);
                saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.overlay_texture:
                Bundle args = new Bundle();
                args.putString("overlay", "TEXTURE");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.view_add_fragment_edit, OverlayFragment.newInstance(args, ThugLifeFragment.this, captureBackground())).addToBackStack("OverlayFragment")
                        .commitAllowingStateLoss();
                break;
            case R.id.overlay_noise:
                Bundle noiseArgs = new Bundle();
                noiseArgs.putString("overlay", "NOISE");
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit, OverlayFragment.newInstance(noiseArgs, ThugLifeFragment.this, captureBackground())).addToBackStack("OverlayFragment")
                        .commitAllowingStateLoss();
                break;
            case R.id.btn_syn:
                // Reset asks for confirmation; on yes it removes all stickers, shows the original
                // photo again and sets busy, which keeps repeat from acting until a new edit
                // result arrives.
                showConfirmDialog(getString(R.string.confirm), getString(R.string.would_you_like), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                busy = true;
                                stickerView.removeAllStickers();
                                if (sourceBitmap != null) {
                                    backgroundImage.setImageBitmap(sourceBitmap);
                                }
                                findViewById2(R.id.view_menu_bottom).setVisibility(View.VISIBLE);
                                hideTextOptions();
                            }
                        }, getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.no)
                );

                break;
            case R.id.btn_repeat:
                // This return leaves onClick entirely; pendingLayout has already been cleared
                // above.
                if (busy) {
                    return;
                } else {
                    // Shows the image cached just before the last edit result, giving one step of
                    // undo.
                    backgroundImage.setImageBitmap(ImageCache.get(EditorConstants.FILE_IMAGE_CACHE_KEY));
                    if (rotationAngle != 0) {
                        // The photo view has the turned photo's size now: turn back about its centre.
                        pivotX = backgroundImage.getPivotX();
                        pivotY = backgroundImage.getPivotY();
                        // Undo the rotation that was applied to the stickers together with the image.
                        for (int stickerNumber = 0; stickerNumber < stickerView.getStickerCount(); stickerNumber++) {
                            Sticker sticker = stickerView.getSticker(stickerNumber);
                            // Each branch reverses what onSave applied: for 270, onSave turned the
                            // stickers by −90°, so this turns them by +90°. Java's % keeps the
                            // sign, so −270 falls in its own branch, and an angle that is not a
                            // multiple of 90 matches no branch and leaves the stickers as they
                            // are.
                            if (rotationAngle % 360 == 90) {
                                sticker.getMatrix().postRotate(-rotationAngle, pivotX, pivotY);
                            } else if (rotationAngle % 360 == 180) {
                                sticker.getMatrix().postRotate(-rotationAngle, pivotX, pivotY);
                            } else if (rotationAngle % 360 == -90) {
                                sticker.getMatrix().postRotate(-rotationAngle, pivotX, pivotY);
                            } else if (rotationAngle % 360 == -180) {
                                sticker.getMatrix().postRotate(-rotationAngle, pivotX, pivotY);
                            } else if (rotationAngle % 360 == 270) {
                                sticker.getMatrix().postRotate(90, pivotX, pivotY);
                            } else if (rotationAngle % 360 == -270) {
                                sticker.getMatrix().postRotate(-90, pivotX, pivotY);
                            }
                            stickerView.invalidate();
                        }
                        // Cleared so a second repeat does not turn the stickers again.
                        rotationAngle = 0;
                    }
                    break;
                }
            case R.id.button_edit:
                // Like the filter, adjust and flare buttons, this hides the overlay menu and adds
                // an editor fragment over view_add_fragment_edit with a snapshot of the current
                // image; its result arrives through one of the callbacks below.
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit, PhotoEditFragment.newInstance(null, ThugLifeFragment.this, captureBackground())).addToBackStack(PhotoEditFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                break;
            case R.id.button_adjust:
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit, AdjustFragment.newInstance(ThugLifeFragment.this, captureBackground())).addToBackStack("AdjustFragmentMv")
                        .commitAllowingStateLoss();
                break;
            // Only this button shows the overlay menu, whose texture and noise entries open
            // OverlayFragment.
            case R.id.button_overlay:
                overlayVisible = !overlayVisible;
                overlayMenu.setVisibility(overlayVisible ? View.VISIBLE : View.INVISIBLE);

                break;
            case R.id.button_flare:
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit, FlareFragment.newInstance(this, captureBackground())).addToBackStack("FlaresFragmentMv")
                        .commitAllowingStateLoss();
                break;
            case R.id.button_filter:
                overlayMenu.setVisibility(View.INVISIBLE);
                FilterEffectFragment filterFragment = FilterEffectFragment.newInstance(captureBackground(), ThugLifeFragment.this);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.view_add_fragment_edit, filterFragment).addToBackStack("FilterFragment")
                        .commitAllowingStateLoss();


                break;
            // Collects the first image of sets 1 to 6 as covers and shows StickerFragment in the
            // bottom panel; it relies on initViews having filled StickerCache.
            case R.id.button_sticker:
                overlayMenu.setVisibility(View.INVISIBLE);
                ArrayList<String> setCoverPaths = new ArrayList<String>();
                for (int i = 1; i <= 6; i++) {
                    // Each pass overwrites the stickerPaths field, so after the loop it holds set
                    // 6's list.
                    stickerPaths = StickerCache.stickers.get("sticker" + i);
                    setCoverPaths.add(stickerPaths.get(0));
                }
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.container_menu_bottom, StickerFragment.newInstance(null, setCoverPaths,
                                ThugLifeFragment.this, R.id.view_add_fragment_edit))
                        .addToBackStack(StickerFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                break;
            case R.id.btn_back:
                // On yes, queues one pop for every entry on this fragment manager's back stack,
                // emptying it.
                showConfirmDialog(getString(R.string.confirm), getString(R.string.do_you_want_exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int count = getFragmentManager().getBackStackEntryCount();
                                if (count > 0) {
                                    for (int i = 0; i < count; i++) {
                                        getFragmentManager().popBackStack();
                                    }
                                }
                            }
                        }, getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.no)
                );
                break;
        }
    }

    /**
     * Called by the edit icon of a text sticker: opens the text input for it.
     */
    @Override
    public void onDelete() {
        if (currentSticker instanceof TextSticker) {
            openTextInput();
        }
    }

    /**
     * Request code 118 is the one openTextInput starts TextInputActivity with; the returned string
     * replaces the text sticker's content.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 118 && resultCode == Activity.RESULT_OK && data != null) {
            setTextContent(data.getStringExtra(TextInputActivity.EXTRA_CURRENT_TEXT_STICKER));
        }
    }

    /**
     * Records the written JPEG so that the studio lists it, then closes the editor.
     */
    @Override
    public void onSaved(String savedPath, String fileName) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.path = savedPath;
        mediaItem.title = fileName;
        mediaItem.createdAt = System.currentTimeMillis();
        // File.length gives the size in bytes, or 0 if the file is not found.
        mediaItem.size = new File(savedPath).length();
        MediaDatabaseHelper.getInstance(getContext()).insertImage(mediaItem);
        onComplete();
    }

    /**
     * Empties this fragment manager's back stack with one pop per entry, then broadcasts the
     * update_image action.
     */
    @Override
    public void onComplete() {
        int count = getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                getFragmentManager().popBackStack();
            }
        }
        getContext().sendBroadcast(new Intent().setAction("update_image"));

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_thug_life, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the request is cancelled, counts as denied.
                int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void alignTextLeft() {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextAlign(Layout.Alignment.ALIGN_NORMAL);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();
        }
    }

    /**
     * Moves a text sticker right by moveRightStep (5 px).
     */
    @Override
    public void nudgeStickerRight(int value) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postTranslate(moveRightStep, 0);
            stickerView.invalidate();
        }
    }

    /**
     * Precondition: currentSticker must be a TextSticker, because of the cast; onDelete checks
     * this before calling. The result comes back through onActivityResult.
     */
    @Override
    public void openTextInput() {
        Intent intent = new Intent(getContext(), TextInputActivity.class);
        intent.putExtra(TextInputActivity.EXTRA_CURRENT_TEXT_STICKER, ((TextSticker) currentSticker).getText());
        startActivityForResult(intent, 118);

    }

    /**
     * Estimates how large the text could be from the sticker height and line count, and only when
     * the given default size is below that estimate does it set line spacing and relayout.
     */
    @Override
    public void fitTextToSticker(int defaultTextSize) {
        if (currentSticker instanceof TextSticker) {
            String text = ((TextSticker) currentSticker).getText();
            int textLineNb = 1;
            if (!text.contains("\n")) {
                textLineNb = 1;
            } else {
                String[] lines = text.split("\n");
                textLineNb = lines.length;
            }
            TextPaint paint = ((TextSticker) currentSticker).getTextPaint();
            Rect rect = new Rect();
            String template = "aaa";
            paint.getTextBounds(template, 0, 2, rect);
            float textHeight = rect.height();
            // For example, getHeight() returns 300 with two lines and a textHeight of 20, giving (300
            // − 2×20) / 3 ≈ 86.7. split drops trailing empty strings, so "a\nb\n" counts as 2
            // lines. textHeight is measured on the first two characters of "aaa".
            float estimatedTextSize = (((TextSticker) currentSticker).getHeight() - textLineNb * textHeight) * 1.0f / (textLineNb + 1);
            if (textSizeFloor < estimatedTextSize)
                textSizeFloor = estimatedTextSize;
            // Example: with the floor at 86.7 and defaultTextSize 30, the method goes on and sets
            // an extra line spacing of 80 × 30 / 100 = 24 px; a default of 90 would return here.
            if (defaultTextSize >= textSizeFloor)
                return;
            ((TextSticker) currentSticker).setLineSpacing(80 * defaultTextSize / 100.0f, 1.0f);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void nudgeStickerLeft(int value) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postTranslate(moveLeftStep, 0);
            stickerView.invalidate();
        }
    }

    @Override
    public void nudgeStickerClockwise(int value) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postRotate(rotateStep, currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void nudgeStickerDown(int value) {
        if (currentSticker instanceof TextSticker) {
            currentSticker.getMatrix().postTranslate(0, moveDownStep);
            stickerView.invalidate();

        }
    }

    /**
     * Closes the text or sticker option panel if it is the one showing in container_menu_bottom.
     */
    public void hideTextOptions() {
        Fragment bottomPanel = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if (bottomPanel instanceof StickerIconFragment) {
            getFragmentManager().popBackStack();
        }

    }

    /**
     * Same pattern as onOverlayApplied: cache the image on screen, show the adjust result, clear
     * the angle and the busy flag.
     */
    @Override
    public void onAdjusted(Bitmap bmp) {
        ImageCache.put(EditorConstants.FILE_IMAGE_CACHE_KEY, captureBackground());
        backgroundImage.setImageBitmap(bmp);
        rotationAngle = 0;
        busy = false;
    }

    @Override
    public void setTextContent(String content) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setText(content);
            stickerView.invalidate();
        }
    }

    /**
     * Makes the sticker current and shows its StickerIconFragment in the bottom panel, first
     * closing any earlier one. An OpacityFragment gets two pops, as in the background tap handler.
     */
    private void showStickerMenu(Sticker sticker) {
        Fragment bottomPanel = getFragmentManager().findFragmentById(R.id.container_menu_bottom);
        if ((bottomPanel != null) && (bottomPanel instanceof StickerIconFragment)) {
            getFragmentManager().popBackStack();
        }
        if (bottomPanel instanceof OpacityFragment) {
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
        }
        currentSticker = sticker;
        // replace with addToBackStack lets a later pop bring back what the bottom panel showed
        // before.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu_bottom,
                        (StickerIconFragment.newInstance(null, R.id.containerFrag, sticker))
                                .setListener(this))
                .addToBackStack(StickerIconFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Text stickers get four icons and close the option panel; other stickers get three icons,
     * hide the overlay and main bottom menus and open StickerIconFragment. Both branches make the
     * handles visible again.
     */
    private void onStickerSelected(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            getFragmentManager().findFragmentByTag(TAG_TEXT_EDITOR);
            setStickerIcons(true);
            currentSticker = sticker;
            if (getFragmentManager().findFragmentById(R.id.container_menu_bottom)  instanceof StickerIconFragment) {
                getFragmentManager().popBackStack();
            }
            if (!controlsVisible) {
                controlsVisible = !controlsVisible;
                stickerView.setControlsVisible(controlsVisible);
            }
        } else {
            // Non-text stickers get no edit icon, since onDelete only opens the text input for
            // text stickers.
            setStickerIcons(false);
            overlayMenu.setVisibility(View.INVISIBLE);
            findViewById2(R.id.view_menu_bottom).setVisibility(View.INVISIBLE);
            if (getFragmentManager().findFragmentById(R.id.content_menu_icThugLife) != null) {
                closeTextEditor();
            }
            showStickerMenu(sticker);
            if (!controlsVisible) {
                controlsVisible = !controlsVisible;
                stickerView.setControlsVisible(controlsVisible);
            }
        }
    }

    /**
     * Applies rotateStep (+5°, clockwise), the same turn as nudgeStickerClockwise.
     */
    @Override
    public void onRotateRight() {
        if (currentSticker != null) {
            currentSticker.getMatrix().postRotate(rotateStep, currentSticker.getMappedCenterPoint().x, currentSticker.getMappedCenterPoint().y);
            stickerView.invalidate();
        }
    }

    @Override
    public void onFlipLeft() {
        if (currentSticker != null) {
            currentSticker.getMatrix().postTranslate(moveLeftStep, 0);
            stickerView.invalidate();
        }
    }

    /**
     * Sets the largest size the text sticker may use; the sticker fits its text within that when
     * it lays out.
     */
    @Override
    public void setTextSize(int size) {
        if (currentSticker instanceof TextSticker) {
            AppLog.log(LOG_TAG, "onTextSizeChanged=" + size);
            ((TextSticker) currentSticker).setMaxTextSize(size);
            stickerView.invalidate();

        }
    }

    @Override
    public void onResult(Bitmap bmp) {
        ImageCache.put(EditorConstants.FILE_IMAGE_CACHE_KEY, captureBackground());
        backgroundImage.setImageBitmap(bmp);
        rotationAngle = 0;
        busy = false;
    }

    @Override
    public void onOverlayResult(Bitmap bmp) {
        ImageCache.put(EditorConstants.FILE_IMAGE_CACHE_KEY, captureBackground());
        backgroundImage.setImageBitmap(bmp);
        rotationAngle = 0;
        busy = false;

    }

    /**
     * Shows a rotated image and turns every sticker with it about the photo view's pivot, keeping
     * the angle so repeat can turn them back.
     */
    @Override
    public void onSave(Bitmap bmp, float rotationAngle) {
        int screenWidth = MediaUtils.getScreenSize(getActivity())[0];
        this.rotationAngle = rotationAngle;
        busy = false;
        ImageCache.put(EditorConstants.FILE_IMAGE_CACHE_KEY, captureBackground());
        int screenHeight = MediaUtils.getScreenSize(getActivity())[1] - findViewById2(R.id.menu_top).getHeight()
                - findViewById2(R.id.menu_bottom).getHeight() - findViewById2(R.id.content_menu_icThugLife).getHeight();
        // The result is scaled to a square bound of screen width on both sides.
        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bmp, screenWidth, screenWidth);
        backgroundImage.setImageBitmap(scaledBitmap);

        // The pivot is read after the new bitmap is set; repeat reads it again in the same way
        // before it reverses the turn.
        pivotX = backgroundImage.getPivotX();
        pivotY = backgroundImage.getPivotY();

        // Rotate the stickers together with the rotated image.
        for (int stickerNumber = 0; stickerNumber < stickerView.getStickerCount(); stickerNumber++) {
            Sticker sticker = stickerView.getSticker(stickerNumber);
            // For 270 the stickers turn by −90°, the same final position as +270°; repeat reverses
            // this with +90°.
            if (rotationAngle % 360 == 90) {
                sticker.getMatrix().postRotate(rotationAngle, pivotX, pivotY);
            } else if (rotationAngle % 360 == 180) {
                sticker.getMatrix().postRotate(rotationAngle, pivotX, pivotY);
            } else if (rotationAngle % 360 == -90) {
                sticker.getMatrix().postRotate(rotationAngle, pivotX, pivotY);
            } else if (rotationAngle % 360 == -180) {
                sticker.getMatrix().postRotate(rotationAngle, pivotX, pivotY);
            } else if (rotationAngle % 360 == 270) {
                sticker.getMatrix().postRotate(-90, pivotX, pivotY);
            } else if (rotationAngle % 360 == -270) {
                sticker.getMatrix().postRotate(90, pivotX, pivotY);
            }
            stickerView.invalidate();
        }
        AppLog.log(LOG_TAG, "vl = " + pivotX + "-" + pivotY);
    }

    /**
     * Draws the photo view at its current size into a new bitmap; it must run after layout, since
     * Bitmap.createBitmap rejects zero width or height.
     */
    public Bitmap captureBackground() {

        Bitmap bmp = Bitmap.createBitmap(backgroundImage.getWidth(), backgroundImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        backgroundImage.draw(c);

        return bmp;
    }

    @Override
    public void addStickerFromAsset(String assetPath) {
        // A StickerSetFragment in view_add_fragment_edit (where StickerFragment opens it) is popped
        // before the sticker is added.
        if (getFragmentManager().findFragmentById(R.id.view_add_fragment_edit) instanceof StickerSetFragment) {
            getFragmentManager().popBackStack();
        }
        loadAssetSticker(assetPath);
        setStickerIcons(false);
    }

    /**
     * Text stickers get four icons (close, scale, flip, edit) and others get three, in list order.
     * The permission request fires when either storage permission is missing, but asks only for
     * WRITE_EXTERNAL_STORAGE under PERMISSION_REQUEST_CODE; the answer comes to this fragment's
     * onRequestPermissionsResult.
     */
    private void setStickerIcons(boolean addEditIcon) {
        if (addEditIcon) {
            stickerView.setIcons(Arrays.asList(closeIcon, scaleIcon, flipIcon, editIcon));
        } else {
            stickerView.setIcons(Arrays.asList(closeIcon, scaleIcon, flipIcon));
        }
        // Unlocks the stickers for touch and sets them constrained before each use.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Changes the typeface of a text sticker and recomputes its layout, since glyph widths differ
     * between fonts.
     */
    @Override
    public void setTextFont(Typeface font) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTypeface(font);
            ((TextSticker) currentSticker).resizeText();
            stickerView.invalidate();
        }
    }

    /**
     * Empty hook called at the start of initViews.
     */
    public void onEditorReady() {
    }

    /**
     * Builds and shows a two-button dialog and keeps it in alertDialog; pressing either button
     * also closes the dialog.
     */
    private void showConfirmDialog(@Nullable String title, @Nullable String message, @Nullable DialogInterface.OnClickListener positiveOnClick, @NonNull String positiveTitle,
                                   @Nullable DialogInterface.OnClickListener negativeOnClick, @NonNull String negativeTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveTitle, positiveOnClick);
        builder.setNegativeButton(negativeTitle, negativeOnClick);
        alertDialog = builder.show();
    }

}
