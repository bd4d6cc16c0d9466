/*
 * Runs a single-photo editor screen: a decoded photo sits in a preview image, and a CollageView
 * above it holds movable sticker and text items. A horizontal bottom menu opens editing panels in
 * the container_edit_photo slot. Each panel returns a new bitmap through a listener callback,
 * which is pushed onto a bounded history, made current and previewed; undo and reset work on that
 * history, with originalBitmap as the reset target. Saving flattens the current bitmap and every
 * collage item into one full-resolution bitmap before SaveFragment gets it. onSaved then either
 * returns the path to the calling activity or records it and reopens the editor, depending on
 * launchMode.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.AdsHelper;
import com.bstech.filter.FilterEffectFragment;
import com.ralviria.foldergallery.edit.photo.make.EditPhotoMVActivity;
import com.ralviria.foldergallery.edit.photo.make.custom.text.CollageItem;
import com.ralviria.foldergallery.edit.photo.make.custom.text.CollageView;
import com.ralviria.foldergallery.edit.photo.make.custom.text.ImageCollageItem;
import com.ralviria.foldergallery.edit.photo.make.custom.text.TextCollageItem;
import com.ralviria.foldergallery.fragment.OverlayFragment;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.ralviria.foldergallery.fragment.PhotoEditFragment;
import com.ralviria.foldergallery.fragment.StickerFragment;
import com.ralviria.foldergallery.fragment.StickerSetFragment;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment passes itself as the listener to each panel, dialog and collage item it creates, so
 * panel results and item gestures all arrive as calls on this one object and act on its shared
 * fields.
 */
public class EditPhotoMvFragment extends BaseFragment implements
        MenuBottomAdapter.OnItemClickListener,
        FilterEffectFragment.FilterEffectListener,
        View.OnClickListener, OverlayFragment.OverlayResultListener,
        FlareFragment.FlareCallback, AdjustFragment.ImageSaveListener, PhotoEditFragment.OnEditSaveListener,
        TextFontFragment.TextFontListener, CollageItem.CollageItemListener, StickerAdapter.StickerListener,
        SaveImageTask.SaveListener, TextSettingFragment.TextSettingListener, CollageMenuFragment.CollageMenuListener, SaveListenerHost.SaveListener, CollageEditFragment.CollageResultListener, ConfirmExitFragment.ConfirmExitListener, SaveFragment.SaveResultListener, InputTextFragment.OnTextSavedListener, core.StickerAdapter.OnStickerClickListener {
    private RecyclerView menuRecycler;
    private MenuBottomAdapter menuAdapter;

    /**
     * Positions in the bottom menu, which must match the order of buildMenuItems because
     * onItemClick switches on the adapter position; for example the sixth entry added, index 5, is
     * the text entry, so MENU_TEXT is 5.
     */
    private static final int MENU_FLARE = 0;
    private static final int MENU_OVERLAY = 1;
    private static final int MENU_FILTER = 2;
    private static final int MENU_ADJUST = 3;
    private static final int MENU_EDIT = 4;
    private static final int MENU_TEXT = 5;
    private static final int MENU_STICKER = 6;

    /**
     * Decoded once in initViews and kept as the reset target, while currentBitmap is the image
     * each newly opened panel receives and the base that renderCollage draws on.
     */
    private Bitmap originalBitmap;
    private Bitmap currentBitmap;
    private ImageView previewImage;

    /**
     * Undo stack, oldest first; after each edit its last entry is the same bitmap as
     * currentBitmap, and pushHistory caps it at six entries.
     */
    private List<Bitmap> bitmapHistory = new ArrayList<>();
    private String photoPath;
    /**
     * Compared against EditPhotoMVActivity.TYPE_PHOTO_EDIT and TYPE_PHOTO_MV in onSaved and handed
     * to SaveImageTask, so it decides where a saved photo goes.
     */
    private int launchMode = 0;

    private CollageView collageView;
    private ImageCollageItem imageItem;
    /**
     * imageLayers and textLayerData are cleared and refilled on each renderCollage call, while
     * textLayers collects every text item that addTextItem creates.
     */
    private ArrayList<ImageLayer> imageLayers = new ArrayList<>();
    private ArrayList<TextCollageItem> textLayers = new ArrayList<>();
    private ArrayList<TextDrawState> textLayerData = new ArrayList<>();
    /**
     * Set only by showTextDialog; until then it stays null, which hideKeyboard treats as nothing
     * to hide.
     */
    private EditText textInput;

    @Override
    public void onMoveLeft() {
        // Expects an ImageCollageItem to be selected. Moves it 5 px left; across the four move
        // callbacks the first argument of transform is 1 for up, 2 for down, 3 for left and 4 for
        // right, with the offset in the next two arguments.
        ImageCollageItem imageCollageItem = (ImageCollageItem) collageView.getCurrentItem();
        imageCollageItem.transform(3, -5, 0);
        collageView.invalidate();
    }

    /**
     * Every edit result is handled the same way: it is pushed to history, made current, then
     * previewed. onSave, onAdjusted, onOverlayResult and onOverlayApplied repeat this. A magazine frame
     * is made from the rendered collage, so its items are dropped from the layer above.
     */
    @Override
    public void onResult(Bitmap bitmap) {
        // findFragmentById returns the fragment most recently added to the container, so this
        // holds while the frame editor is on top.
        if (requireActivity().getSupportFragmentManager().findFragmentById(R.id.container_edit_photo) instanceof CollageEditFragment) {
            collageView.getListItem().clear();
        }
        pushHistory(bitmap);
        currentBitmap = bitmap;
        showPreview(currentBitmap);
    }

    @Override
    public void initViews() {
        // Views must be bound before the click listeners and the menu are set up, since both use
        // the views found here.
        bindViews();
        bindClickListeners();

        setupMenu();

        // The screen width and height are passed to the decoder, so originalBitmap may differ in
        // size from the file; getScaleRatio later maps view coordinates onto this bitmap's width.
        originalBitmap = new BitmapDecoder(requireActivity()).decode(photoPath, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        currentBitmap = originalBitmap;
        // History starts with the original, so undo, which needs at least two entries, can never
        // remove it.
        pushHistory(originalBitmap);
        showPreview(originalBitmap);

        // Keys run "sticker1" to "sticker13", each holding the asset paths from getStickerPaths;
        // StickerCache keeps the map so onItemClick and the sticker panel read the same lists.
        Map<String, List<String>> stickers = new HashMap<>();
        for (int i = 1; i <=13  ; i++) {
            stickers.put("sticker" + i, getStickerPaths(i));
        }

        StickerCache.setStickers(stickers);
    }

    @Override
    public void onAdjustValue(int value) {
        ImageCollageItem imageCollageItem = (ImageCollageItem) collageView.getCurrentItem();
        // Adds 20 to the slider value before storing it as the sticker's alpha, so a value of 0
        // leaves the sticker at alpha 20.
        imageCollageItem.setAlpha(value + 20);
        collageView.invalidate();
    }

    @Override
    public void onRotateRight() {
        ImageCollageItem imageCollageItem = (ImageCollageItem) collageView.getCurrentItem();
        // Rotates the selected sticker by a step of 2; onRotateLeft passes -2 for the opposite
        // direction.
        imageCollageItem.rotate(2);
        collageView.invalidate();
    }

    @Override
    public void onTextColorSelected(int color) {
        // If getCurrentItem() is null, the getType call throws and the empty catch ends the method
        // with no change; onTextSizeChanged and onPaddingChanged rely on the same pattern.
        try {
            if (collageView.getCurrentItem().getType() != CollageItem.CollageItemType.TEXT) {
                return;
            }

            TextCollageItem item = (TextCollageItem) collageView.getCurrentItem();
            // The shader is cleared first, because a shader set by onTextPatternSelected would otherwise
            // paint over the new color.
            item.setShader(null);
            item.setColor(color);
            collageView.invalidate();
        }catch (NullPointerException e) {
        }
    }

    @Override
    public void onRotateLeft() {
        ImageCollageItem imageCollageItem = (ImageCollageItem) collageView.getCurrentItem();
        imageCollageItem.rotate(-2);
        collageView.invalidate();
    }

    @Override
    public void onItemClick(int position) {
        // Shows an interstitial on roughly one tap in three, chosen by the clock: a tap at a
        // millisecond value ending in 999 gives 999 % 3 == 0 and shows it. Text and sticker taps
        // never trigger it.
        if (System.currentTimeMillis() % 3 == 0 && position != MENU_TEXT && position != MENU_STICKER) {
            AdsHelper.showInterstitial();
        }
        switch (position) {
            case MENU_FILTER:
                // Each panel receives currentBitmap and this fragment as listener, and is added on
                // top of the container rather than replacing it, with a back-stack entry so Back
                // removes it.
                FilterEffectFragment filterFragment = FilterEffectFragment.newInstance(currentBitmap, this);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.container_edit_photo, filterFragment).addToBackStack("FilterFragment").commitAllowingStateLoss();
                break;
            case MENU_ADJUST:
                AdjustFragment adjustFragment = AdjustFragment.newInstance(this, currentBitmap);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.container_edit_photo, adjustFragment).addToBackStack("AdjustFragment").commitAllowingStateLoss();
                break;
            case MENU_OVERLAY:
                Bundle args = new Bundle();
                // The overlay panel gets its mode through a Bundle under
                // EditorConstants.OVERLAY_KEY.
                args.putString(EditorConstants.OVERLAY_KEY, "TEXTURE");
                OverlayFragment fragment = OverlayFragment.newInstance(args, this, currentBitmap);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.container_edit_photo, fragment).addToBackStack("FilterFragment").commitAllowingStateLoss();
                break;
            case MENU_EDIT:
                PhotoEditFragment editFragment = PhotoEditFragment.newInstance(null, this, currentBitmap);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.container_edit_photo, editFragment).addToBackStack("FilterFragment").commitAllowingStateLoss();
                break;
            case MENU_FLARE:
                FlareFragment flareFragment = FlareFragment.newInstance(this, currentBitmap);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.container_edit_photo, flareFragment).addToBackStack("FlaresFragmentMv").commitAllowingStateLoss();
                break;
            case MENU_TEXT:
                // Empty text with modify false, so onTextSaved creates a new text item instead of
                // editing the selected one.
                openSubEditor("", false);
                break;

            case MENU_STICKER:
                // The first sticker of every pack is shown as the pack preview
                ArrayList<String> stickersDefault = new ArrayList<>();
                // Takes index 0 of each of the 13 lists that initViews stored; getStickerPaths
                // gives every pack from 1 to 13 at least one path, so each get(0) has an entry.
                for (int j = 1; j <=13  ; j++) {
                    stickersDefault.add(StickerCache.stickers.get("sticker"+j).get(0));
                }
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                        .add(R.id.container_edit_photo, StickerFragment.newInstance(null, stickersDefault, this, R.id.container_edit_photo))
                        .addToBackStack(StickerFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                break;

        }
    }

    @Override
    public void onTextSizeChanged(int size) {
        try {
            if (collageView.getCurrentItem().getType() != CollageItem.CollageItemType.TEXT) {
                return;
            }

            TextCollageItem item = (TextCollageItem) collageView.getCurrentItem();
            item.setTextSize(size);
            collageView.invalidate();
        }catch (NullPointerException e) {
        }
    }

    /**
     * collageView is null until initViews binds it; the catch keeps a call made before then from
     * crashing.
     */
    public void resetSelection() {
        try {
            collageView.clearSelection();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoveRight() {
        ImageCollageItem imageCollageItem = (ImageCollageItem) collageView.getCurrentItem();
        imageCollageItem.transform(4, 5, 0);
        collageView.invalidate();
    }

    @Override
    public void onSave(Bitmap bitmap, float angle) {
        // The angle is not used; only the returned bitmap enters history.
        pushHistory(bitmap);
        currentBitmap = bitmap;
        showPreview(currentBitmap);
    }

    @Override
    public void onMoveDown() {
        ImageCollageItem imageCollageItem = (ImageCollageItem) collageView.getCurrentItem();
        imageCollageItem.transform(2, 0, 5);
        collageView.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_photo:
                // The flattened photo with all items, not the preview bitmap, is what the save
                // dialog receives.
                Bitmap bitmap = renderCollage();
                SaveFragment fragment = SaveFragment.newInstance(this, bitmap);
                fragment.show(requireActivity().getSupportFragmentManager(), SaveFragment.class.getSimpleName());
                break;
            case R.id.btn_back:
                goBack();
                break;
            case R.id.btn_undo:
                // Only the base bitmap is undone; collage items stay where they are.
                if (bitmapHistory == null || bitmapHistory.size() < 2) {
                    return;
                }
                // With history [A, B, C] the preview shows B and C is dropped, leaving [A, B].
                currentBitmap = bitmapHistory.get(bitmapHistory.size() - 2);

                showPreview(currentBitmap);

                bitmapHistory.remove(bitmapHistory.size() - 1);
                break;

            case R.id.btn_reset:
                // Reset is offered only when something beyond the original is in history.
                if (bitmapHistory == null || bitmapHistory.size() <= 1) {
                    return;
                }
                showResetDialog(context.getString(R.string.return_default));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_photo_mv, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the original, current and history bitmaps once the fragment is
        // destroyed; none may be drawn after this.
        recycleBitmaps();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Hides the soft keyboard raised by the text dialog before the fragment stops.
        if (textInput != null) {
            hideKeyboard(textInput);
        }
        super.onStop();
    }

    @Override
    public void onZoomOut() {
        ImageCollageItem imageCollageItem = (ImageCollageItem) collageView.getCurrentItem();
        // Each tap scales by 0.95, so two zoom-outs leave the item at 0.9025 of its size; onZoomIn
        // uses 1.05 the same way.
        imageCollageItem.scale(0.95f);
        collageView.invalidate();
    }

    @Override
    public void onMoveUp() {
        ImageCollageItem imageCollageItem = (ImageCollageItem) collageView.getCurrentItem();
        imageCollageItem.transform(1, 0, -5);
        collageView.invalidate();
    }

    @Override
    public void onZoomIn() {
        ImageCollageItem imageCollageItem = (ImageCollageItem) collageView.getCurrentItem();
        imageCollageItem.scale(1.05f);
        collageView.invalidate();
    }

    @Override
    public void onAdjusted(Bitmap bitmap) {
        pushHistory(bitmap);
        currentBitmap = bitmap;
        showPreview(currentBitmap);
    }

    @Override
    public void runFilterTask(Bitmap preview) {
        // Runs the save task on the given preview with this fragment as its listener; runBlendTask
        // below does the same.
        SaveImageTask saveImageTask = new SaveImageTask(getActivity(), preview, launchMode);
        saveImageTask.setListener(this);
        saveImageTask.execute();
    }

    private void addStickerImage(String path) {
        // Builds a sticker item from an asset path and adds it with the collage height passed to
        // addItem, then redraws.
        ImageCollageItem item = new ImageCollageItem(collageView);
        item.setListener(this);

        Bitmap bitmap = BitmapUtils.loadBitmap(getResources(), path);
        ArrayList<Bitmap> pathBitmap = new ArrayList<>();
        pathBitmap.add(Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1d), (int) (bitmap.getHeight() * 1d), false));
        // The item receives a bitmap with the same width and height as the loaded one.
        item.setBitmap(Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1d), (int) (bitmap.getHeight() * 1d), false));
        collageView.addItem(item, collageView.getHeight());
        collageView.invalidate();
    }

    @Override
    public void openFrameEditor(Bitmap bitmap) {
        // The frame editor's result comes back through onResult, which then clears the collage
        // items because this editor is on top.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .add(R.id.container_edit_photo, CollageEditFragment.newInstance(bitmap).setResultListener(this)).addToBackStack("FrameEditMvFragment").commitAllowingStateLoss();

    }

    @Override
    public void onTextEditRequested(CollageItem collageItem) {
        // Only text items reopen the input panel, prefilled with their current text and with
        // modify set to true, so onTextSaved edits the item in place.
        if (collageItem instanceof TextCollageItem) {
            openSubEditor(((TextCollageItem) collageItem).getText(), true);
        }
    }

    @Override
    public void runBlendTask(Bitmap preview) {
        SaveImageTask saveImageTask = new SaveImageTask(getActivity(), preview, launchMode);
        saveImageTask.setListener(this);
        saveImageTask.execute();
    }

    public void goBack() {
        // Exit goes through a confirmation dialog that has this fragment as its listener rather
        // than leaving at once.
        ConfirmExitFragment fragment = ConfirmExitFragment.newInstance(this);
        fragment.show(requireActivity().getSupportFragmentManager(), ConfirmExitFragment.class.getSimpleName());
    }

    private void openCollageMenu() {
        // The collage menu is given the collage view's id and this fragment for each of its three
        // listener slots.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                .add(R.id.container_edit_photo, CollageMenuFragment.newInstance(R.id.collage_view_mv, this, this, this))
                .addToBackStack(CollageMenuFragment.class.getSimpleName())
                .commitAllowingStateLoss();

    }
    private void addTextItem(String text) {
        // New text starts white and is recorded in textLayers before it is added to the view.
        TextCollageItem item = new TextCollageItem(collageView);
        item.setListener(this);
        item.setText(text);
        item.setColor(getActivity().getResources().getColor(android.R.color.white));
        textLayers.add(item);
        collageView.addItem(item, collageView.getHeight());
        collageView.invalidate();
    }

    @Override
    public void onOverlayResult(Bitmap bitmap) {
        pushHistory(bitmap);
        this.currentBitmap = bitmap;
        showPreview(currentBitmap);
    }

    @Override
    public void onOverlayApplied(Bitmap bitmap) {
        pushHistory(bitmap);
        currentBitmap = bitmap;
        showPreview(currentBitmap);
    }

    @Override
    public void onItemAdded(CollageItem collageItem) {

    }

    @Override
    public void onProgressUpdate(int progress, int max, String message) {

    }

    @Override
    public void setFont(Typeface typeface) {
        // Unlike the try/catch callbacks, this one checks for no selection explicitly before
        // casting.
        if (collageView.getCurrentItem() == null || collageView.getCurrentItem().getType() != CollageItem.CollageItemType.TEXT) {
            return;
        }

        TextCollageItem item = (TextCollageItem) collageView.getCurrentItem();
        item.setTypeface(typeface);
        collageView.invalidate();
    }

    /**
     * For an image item, popBackStack() runs first when the sticker picker fills the container. When the
     * opacity panel is already shown nothing is added, so it is never stacked twice. A text item
     * opens the collage menu unless that menu is already shown.
     */
    @Override
    public void openItemEditor(CollageItem item, boolean modify) {
        Fragment currentMenuFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.container_edit_photo);
        if (item instanceof ImageCollageItem) {
            if (currentMenuFragment instanceof StickerFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }else if (currentMenuFragment instanceof StickerOpacityFragment) {
                return;
            }

            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                    .add(R.id.container_edit_photo, StickerOpacityFragment.newInstance(collageView, ((ImageCollageItem) item).getAlpha(), this))
                    .addToBackStack(StickerOpacityFragment.class.getSimpleName())
                    .commitAllowingStateLoss();

        } else if (item instanceof TextCollageItem) {
            if (currentMenuFragment instanceof CollageMenuFragment) {
                return;
            }
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                    .add(R.id.container_edit_photo, CollageMenuFragment.newInstance(R.id.collage_view_mv, this, this, this))
                    .addToBackStack(CollageMenuFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public void onItemRemoved(CollageItem collageItem) {

    }

    /**
     * When the panel matching the item's type fills the container, popBackStack() runs. onItemDeselected
     * does the same. A text also closes the sticker panel, whose buttons act on a sticker only.
     */
    @Override
    public void onItemSelected(CollageItem collageItem) {
        Fragment currentMenuFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.container_edit_photo);
        if (collageItem instanceof ImageCollageItem) {
            if (currentMenuFragment instanceof StickerOpacityFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }

        } else if (collageItem instanceof TextCollageItem) {
            if (currentMenuFragment instanceof CollageMenuFragment || currentMenuFragment instanceof StickerOpacityFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onItemSelected(int index, int frameIndex, String variantName) {
    }

    @Override
    public void onItemDeselected(CollageItem collageItem) {
        // Closes the panel that belongs to the deselected item's type, so a panel never stays open
        // for an item that is no longer selected.
        Fragment currentMenuFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.container_edit_photo);
        if (collageItem instanceof ImageCollageItem) {
            if (currentMenuFragment instanceof StickerOpacityFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }

        } else if (collageItem instanceof TextCollageItem) {
            if (currentMenuFragment instanceof CollageMenuFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * The image at path becomes a texture for the selected text, repeated in both directions to
     * cover text of any size. Without a selected text item nothing changes.
     */
    @Override
    public void onTextPatternSelected(String path) {
        if (collageView.getCurrentItem() == null || collageView.getCurrentItem().getType() != CollageItem.CollageItemType.TEXT) {
            return;
        }
        Bitmap bitmap = BitmapUtils.loadBitmap(getResources(), path);
        // REPEAT in both directions tiles the bitmap, so a small texture still fills text of any
        // size.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        TextCollageItem item = (TextCollageItem) collageView.getCurrentItem();
        item.setShader(bitmapShader);
        collageView.invalidate();
    }

    @Override
    public void closeEditor() {
        // Ends the whole activity, not just this fragment.
        requireActivity().finish();
    }

    private void setupMenu() {
        // The adapter position of each entry comes from buildMenuItems, which is what the MENU_
        // constants rely on.
        menuAdapter = new MenuBottomAdapter(context, buildMenuItems());
        menuAdapter.setItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        menuRecycler.setLayoutManager(layoutManager);
        menuRecycler.setAdapter(menuAdapter);
    }

    private List<NamedValue> buildMenuItems() {
        List<NamedValue> list = new ArrayList<>();
        list.add(new NamedValue(getString(R.string.flare), R.drawable.ic_flare));
        list.add(new NamedValue(getString(R.string.overlay), R.drawable.ic_overlay));
        list.add(new NamedValue(getString(R.string.filter), R.drawable.ic_filter));
        list.add(new NamedValue(getString(R.string.adjust), R.drawable.ic_adjust));
        list.add(new NamedValue(getString(R.string.edit), R.drawable.ic_edit_pt_2));
        list.add(new NamedValue(getString(R.string.text), R.drawable.ic_text_edit));
        list.add(new NamedValue(getString(R.string.sticker), R.drawable.ic_sticker));

        return list;
    }

    /**
     * Builds the asset paths of one sticker pack. Most packs number from 1 with two digits, so
     * pack 4 gives "sticker/4/09.png" for 9 and "sticker/4/10.png" for 10. Pack 2 runs "00" to
     * "07", pack 3 uses three digits from "001" to "088", and packs 3, 11 and 13 are .webp. An
     * index outside 1 to 13 returns an empty list.
     */
    private ArrayList<String> getStickerPaths(int index) {
        ArrayList<String> stickers = new ArrayList<>();
        switch (index) {
            case 1:
                stickers.clear();
                for (int i = 1; i <= 26; i++) {
                    if (i < 10) {
                        stickers.add("sticker/1/0" + i + ".png");
                    }else {
                        stickers.add("sticker/1/" + i + ".png");

                    }
                }
                break;
            case 2:
                stickers.clear();
                for (int i = 0; i <= 7; i++) {
                    stickers.add("sticker/2/0"+i+".png");
                }
                break;
            case 3:
                stickers.clear();
                // Numbers up to 88 fit in three digits, so 9 becomes "009" and 10 becomes "010".
                for (int i = 1; i <= 88; i++) {
                    if (i < 10) {
                        stickers.add("sticker/3/00" + i + ".webp");
                    }else {
                        stickers.add("sticker/3/0" + i + ".webp");

                    }
                }
                break;
            case 4:
                stickers.clear();
                for (int i = 1; i <= 23; i++) {
                    if (i < 10){
                        stickers.add("sticker/4/0"+i+".png");
                    }else {
                        stickers.add("sticker/4/"+i+".png");
                    }
                }
                break;
            case 5:
                stickers.clear();
                for (int i = 1; i <= 53; i++) {
                    if (i < 10) {
                        stickers.add("sticker/5/0" + i + ".png");
                    } else {
                        stickers.add("sticker/5/" + i + ".png");
                    }
                }
                break;
            case 6:
                stickers.clear();
                for (int i = 1; i <= 53; i++) {
                    if (i < 10) {
                        stickers.add("sticker/6/0" + i + ".png");
                    } else {
                        stickers.add("sticker/6/" + i + ".png");
                    }
                }
                break;
            case 7:
                stickers.clear();
                for (int i = 1; i <= 33; i++) {
                    if (i < 10) {
                        stickers.add("sticker/7/0" + i + ".png");
                    } else {
                        stickers.add("sticker/7/" + i + ".png");
                    }
                }
                break;
            case 8:
                stickers.clear();
                for (int i = 1; i <= 42; i++) {
                    if (i < 10) {
                        stickers.add("sticker/8/0" + i + ".png");
                    } else {
                        stickers.add("sticker/8/" + i + ".png");
                    }
                }
                break;
            case 9:
                stickers.clear();
                for (int i = 1; i <= 40; i++) {
                    if (i < 10) {
                        stickers.add("sticker/9/0" + i + ".png");
                    } else {
                        stickers.add("sticker/9/" + i + ".png");
                    }
                }
                break;
            case 10:
                stickers.clear();
                for (int i = 1; i <= 33; i++) {
                    if (i < 10) {
                        stickers.add("sticker/10/0" + i + ".png");
                    } else {
                        stickers.add("sticker/10/" + i + ".png");
                    }
                }
                break;
            case 11:
                stickers.clear();
                for (int i = 1; i <= 35; i++) {
                    if (i < 10) {
                        stickers.add("sticker/11/0" + i + ".webp");
                    } else {
                        stickers.add("sticker/11/" + i + ".webp");
                    }
                }
                break;
            case 12:
                stickers.clear();
                for (int i = 1; i <= 25; i++) {
                    if (i < 10) {
                        stickers.add("sticker/12/0" + i + ".png");
                    } else {
                        stickers.add("sticker/12/" + i + ".png");
                    }
                }
                break;
            case 13:
                stickers.clear();
                for (int i = 1; i <= 50; i++) {
                    if (i < 10) {
                        stickers.add("sticker/13/0" + i + ".webp");
                    } else {
                        stickers.add("sticker/13/" + i + ".webp");
                    }
                }
                break;

        }
        return stickers;
    }

    /**
     * photoPath and launchMode go into the arguments, so a fragment the system recreates has them
     * too; onCreate reads them back, and initViews decodes photoPath.
     */
    public static EditPhotoMvFragment newInstance(String photoPath, int launchMode) {
        EditPhotoMvFragment fragment = new EditPhotoMvFragment();
        Bundle args = new Bundle();
        args.putString("key_photo_path", photoPath);
        args.putInt("key_launch_mode", launchMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance.
        photoPath = getArguments().getString("key_photo_path");
        launchMode = getArguments().getInt("key_launch_mode");
    }

    @Override
    public void onSaved(String photoPath, String title) {
        // The photo-edit mode returns the saved path and title to the calling activity and closes;
        // the photo-MV mode stores the image and reopens the editor on the saved file.
        if (launchMode == EditPhotoMVActivity.TYPE_PHOTO_EDIT) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("key_photo_path", photoPath);
            resultIntent.putExtra("key_photo_title", title);
            requireActivity().setResult(Activity.RESULT_OK, resultIntent);
            requireActivity().finish();
        } else if (launchMode == EditPhotoMVActivity.TYPE_PHOTO_MV) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.path = photoPath;
            mediaItem.title = title;
            mediaItem.createdAt = System.currentTimeMillis();
            // The size is read from the saved file on disk, after it has been written.
            mediaItem.size = new File(photoPath).length();
            MediaDatabaseHelper.getInstance(requireContext()).insertImage(mediaItem);
            ((EditPhotoMVActivity) requireActivity()).showEditFragment(photoPath, true);
        }
    }

    // Draws the current photo and every collage item at full bitmap resolution
    private Bitmap renderCollage() {
        // Items are drawn in list order, so later items cover earlier ones. Each matrix is scaled
        // by the bitmap-to-view width ratio; for a 1080-wide bitmap in a 540-wide view the ratio
        // is 2, so a sticker placed 100 px from the left edge lands 200 px in. The layer lists
        // record the same matrices and paints that are drawn.
        ArrayList<CollageItem> collageItems = collageView.getListItem();
        imageItem = new ImageCollageItem(collageView);
        imageLayers.clear();
        textLayerData.clear();
        TextPaint textPaint = new TextPaint();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The output matches currentBitmap's size, not the view's, so the saved image keeps the
        // photo's resolution.
        Bitmap bitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Adds bitmap filtering to every draw on this canvas, which smooths items that the scale
        // ratio enlarges or shrinks.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(currentBitmap, 0, 0, paint);
        for(int i = 0; i < collageItems.size(); i++) {
            CollageItem item = collageItems.get(i);

            if (item instanceof ImageCollageItem) {
                imageLayers.add(new ImageLayer(item.getBitmap(), scaleMatrix(item.getMatrix(), getScaleRatio()), ((ImageCollageItem) item).getAlpha()));
                // The shared paint carries the sticker's alpha; each image item sets its own alpha
                // before it is drawn.
                paint.setAlpha(((ImageCollageItem) item).getAlpha());
                canvas.drawBitmap(item.getBitmap(), scaleMatrix(item.getMatrix(), getScaleRatio()), paint);
            } else if (item instanceof TextCollageItem) {
                textLayerData.add(new TextDrawState(item.getBitmap(), scaleMatrix(item.getMatrix(), getScaleRatio()), ((TextCollageItem) item).getPaint()));
                // Text uses a separate TextPaint that takes the item's color, typeface and shader,
                // so a pattern set by onTextPatternSelected appears in the saved image.
                textPaint.setColor(((TextCollageItem) item).getPaint().getColor());
                textPaint.setTypeface(((TextCollageItem) item).getPaint().getTypeface());
                textPaint.setShader(((TextCollageItem) item).getPaint().getShader());
                canvas.drawBitmap(item.getBitmap(), scaleMatrix(item.getMatrix(), getScaleRatio()), textPaint);
            }
        }

        return bitmap;
    }


    @Override
    public void onTextSaved(String text, boolean modify) {
        // Empty text only shows a toast; no item is created or changed.
        if (text.isEmpty()) {
            Toast.makeText(context, getString(R.string.must_no_be_empty), Toast.LENGTH_SHORT).show();
        }else {
            if (modify) {
                TextCollageItem item = (TextCollageItem) collageView.getCurrentItem();
                item.setText(text);
            }else {
                // The collage menu is opened before the new item is added.
                openCollageMenu();
                addTextItem(text);
            }
        }
        // textInput may still be null here, in which case hideKeyboard simply returns.
        hideKeyboard(textInput);
    }

    // Keeps at most six undo steps
    private void pushHistory(Bitmap bitmap) {
        // When full, the oldest entry is dropped: [A, B, C, D, E, F] plus G becomes [B, C, D, E,
        // F, G], so undo can go back at most five steps.
        if (bitmapHistory.size() >= 6) {
            bitmapHistory.remove(0);
        }
        bitmapHistory.add(bitmap);
    }

    private void bindViews() {
        // findViewById2 is used as found; the casts assume the layout ids match these view types.
        menuRecycler = (RecyclerView) findViewById2(R.id.recycle_menu_bottom);
        previewImage = (ImageView) findViewById2(R.id.img_container_collage);
        collageView = (CollageView) findViewById2(R.id.collage_view_mv);
    }
    private void bindClickListeners() {
        findViewById2(R.id.btn_back).setOnClickListener(this);
        findViewById2(R.id.btn_save_photo).setOnClickListener(this);
        findViewById2(R.id.btn_undo).setOnClickListener(this);
        findViewById2(R.id.btn_reset).setOnClickListener(this);
    }

    /**
     * Frees pixel memory, so it may only run when the screen is going away, as onDestroy does.
     */
    private void recycleBitmaps() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        if (bitmapHistory != null) {
            for (Bitmap bitmap : bitmapHistory) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    private void showPreview(Bitmap bitmap) {
        previewImage.setImageBitmap(bitmap);
    }

    // Scales an item matrix from view coordinates to bitmap coordinates
    private Matrix scaleMatrix(Matrix matrix, float scale) {
        // For any affine matrix the result equals the matrix followed by a uniform scale about the
        // origin. preScale enlarges the content, and the extra shift of translate times (scale -
        // 1) moves the position; an unrotated item at translate (100, 50) with scale 2 ends at
        // (200, 100), drawn twice as large.
        Matrix scaled = new Matrix(matrix);

        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        scaled.preScale(scale, scale);
        Matrix shift = new Matrix();
        shift.setTranslate(translateX * scale - translateX, translateY * scale - translateY);
        scaled.postConcat(shift);
        return scaled;
    }
    private float getScaleRatio() {
        // Maps view pixels to bitmap pixels by width alone; it needs collageView to be laid out
        // with a non-zero width.
        return currentBitmap.getWidth() * 1.0f / collageView.getWidth();
    }

    /**
     * Builds a single-line input with 15sdp side margins inside a dialog, prefilled when
     * currentText is non-empty, and forces the keyboard up after showing it.
     */
    private void showTextDialog(String currentText, boolean modify) {
        textInput = new EditText(context);
        textInput.setTextColor(getResources().getColor(R.color.white));
        textInput.setSingleLine();
        // mutate() gives this field its own background drawable, so the color filter does not
        // reach other views sharing that drawable.
        textInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.color_organe), PorterDuff.Mode.SRC_ATOP);
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen._15sdp);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen._15sdp);
        textInput.setLayoutParams(params);
        container.addView(textInput);

        if (!currentText.isEmpty()) {
            textInput.setText(currentText);
        }

        textInput.requestFocus();

        Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyDialogTheme)
                .setTitle("Enter text")
                .setView(container)
                .setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same handling as onTextSaved: empty text gives a toast, modify edits the
                        // selected item, otherwise the collage menu opens and a new item is added.
                        String text = String.valueOf(textInput.getText());
                        if (text.isEmpty()) {
                            Toast.makeText(context, getString(R.string.must_no_be_empty), Toast.LENGTH_SHORT).show();
                        }else {
                            if (modify) {
                                TextCollageItem item = (TextCollageItem) collageView.getCurrentItem();
                                item.setText(text);
                            }else {
                                openCollageMenu();
                                addTextItem(text);
                            }
                        }
                        hideKeyboard(textInput);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard(textInput);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be dismissed with Back or an outside tap, so it closes only through a
        // button, and each button hides the keyboard first.
        dialog.setCancelable(false);
        dialog.show();
        showKeyboard();

    }

    private void showResetDialog(@androidx.annotation.Nullable String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyDialogThemeWhite);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming restores the original and leaves it as the only history
                        // entry; Cancel just closes the dialog.
                        showPreview(originalBitmap);
                        currentBitmap = originalBitmap;
                        if (bitmapHistory != null) {
                            bitmapHistory.clear();
                            bitmapHistory.add(currentBitmap);
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                null);
        builder.show();

    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up even though the input view was created just before it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onPaddingChanged(int padding) {
        try {
            if (collageView.getCurrentItem().getType() != CollageItem.CollageItemType.TEXT) {
                return;
            }
            TextCollageItem item = (TextCollageItem) collageView.getCurrentItem();
            item.setPadding(padding);
            collageView.invalidate();
        }catch (NullPointerException e) {
        }
    }

    private void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is cleared first so the field does not request the keyboard again.
        if (editText.isFocused()) {
            editText.clearFocus();
        }

        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so nothing is hidden if the field is not attached to a
        // window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void addStickerFromAsset(String path) {
        // The set's full grid (StickerSetFragment) is closed so the photo shows again.
        if (requireActivity().getSupportFragmentManager().findFragmentById(R.id.container_edit_photo) instanceof StickerSetFragment) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
        // The sticker is added after the set's grid is popped, so it appears over the visible
        // photo.
        addStickerImage(path);
    }

    /**
     * Unlike the other panels, the text input opens without custom animations; its text and modify
     * flag come back unchanged in onTextSaved.
     */
    private void openSubEditor(String text, boolean modify) {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.container_edit_photo, InputTextFragment.newInstance(this, text, modify))
                .addToBackStack(InputTextFragment.class.getSimpleName())
                .commitAllowingStateLoss();

    }
}
