/*
 * Shows a horizontal strip of palette colors and keeps a preview image tint and a swatch in step
 * with the chosen color, passing each change to an OnColorChangeListener if one is set.
 * setupPicker wires the adapter, margins, item sizes and layout manager, then scrolls to the color
 * from the arguments and attaches the scroll listener. A color is chosen by a tap, reported
 * through onColorSelected, or by scrolling, where the middle visible item is taken.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

public class ColorPickerFragment extends Fragment implements ColorPaletteAdapter.ColorSelectListener {
    public static final String PREV_BORDER_COLOR_EXTRA = "EXTRA_PREV_BORDER_COLOR";
    public static final String HAS_TRANSPARENT_COLOR_EXTRA = "EXTRA_HAS_TRANSPARENT_COLOR";

    private static final String TAG = ColorPickerFragment.class.getSimpleName();

    private ColorPaletteAdapter colorAdapter;
    private RecyclerView recyclerView;
    private ImageView previewImage;
    private View colorView;
    private int scrollPadding;
    private Context context;
    private LinearLayoutManager layoutManager;
    private OnColorChangeListener colorChangeListener = null;
    private float sideMargin;

    /**
     * Scrolls so the given color's entry, shifted back by the adapter's padding item count, starts
     * at the side margin; a color not in the palette, or one whose shifted index falls outside the
     * items, scrolls to the start. Preview and swatch take the color either way, but the listener
     * is not notified.
     */
    public void scrollToColor(int color) {
        scrollPadding = (int) context.getResources().getDimension(R.dimen.margin_padding_16);

        scrollPadding = 0;

        int pos = colorAdapter.indexOfColor(color) - colorAdapter.getPaddingItemCount();
        if (pos >= 0 && pos < colorAdapter.getItemCount()) {
            layoutManager.scrollToPositionWithOffset(pos, Math.round(sideMargin));
        } else {
            layoutManager.scrollToPositionWithOffset(0, Math.round(sideMargin));
        }
        previewImage.setColorFilter(color);
        colorView.setBackgroundColor(color);

    }

    @Override
    public void onColorSelected(int position) {
        if (recyclerView == null || previewImage == null || colorView == null) return;
        if (colorAdapter == null || layoutManager == null) return;
        // Taps outside the colors list are ignored, as are calls before the views and layout
        // manager exist.
        if (position < 0 || position >= colorAdapter.getColors().size()) return;
        final int color = colorAdapter.getColors().get(position);
        // Shifts back by the padding item count with no offset, the same scroll the idle snap
        // below performs.
        layoutManager.scrollToPositionWithOffset(position - colorAdapter.getPaddingItemCount(), 0);

        previewImage.setColorFilter(color);
        colorView.setBackgroundColor(color);
        if (colorChangeListener != null) colorChangeListener.onColorChanged(color);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not turned into layout
        // params for the container.
        return inflater.inflate(R.layout.fragment_color_picker, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    private void setupViews() {
    }

    private void setupPicker(int[] values, int width, int offset) {

        // With N for ColorPaletteAdapter.VISIBLE_ITEM_COUNT, the margin below reduces to (width -
        // N * itemSize) / 2; if N were 5, width 1000 and item size 150 would give (200 - 150) * 5
        // / 2 = 125 per side.
        colorAdapter = new ColorPaletteAdapter(context, values, width).setOnColorSelectListener(this);
        // Side margin that centers the visible items inside the given width
        sideMargin = (width * 1f / ColorPaletteAdapter.VISIBLE_ITEM_COUNT - colorAdapter.getItemSize()) * ColorPaletteAdapter.VISIBLE_ITEM_COUNT / 2;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // The same margin goes left and right; the cast requires the RecyclerView's parent to be a
        // FrameLayout.
        params.setMargins(Math.round(sideMargin), 0, Math.round(sideMargin), 0);

        recyclerView.setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams = colorView.getLayoutParams();
        layoutParams.width = colorAdapter.getItemSize();
        colorView.setLayoutParams(layoutParams);

        layoutParams = previewImage.getLayoutParams();
        layoutParams.width = colorAdapter.getItemSize();
        layoutParams.height = colorAdapter.getItemSize();
        previewImage.setLayoutParams(layoutParams);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(colorAdapter);

        // Without arguments neither the initial scroll nor the scroll listener is set up.
        if (getArguments() == null) return;

        scrollToColor(getArguments().getInt(PREV_BORDER_COLOR_EXTRA));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Callbacks with no horizontal movement, such as the 0, 0 call RecyclerView makes
                // after a layout, are skipped.
                if (dx == 0) return;
                // The color in the middle of the visible items is the selected one
                int fill = ColorPaletteAdapter.VISIBLE_ITEM_COUNT;
                // The middle slot is the first visible position plus N / 2; if N were 5, first
                // visible position 3 would read entry 5 straight from the colors list.
                int colorPosition = layoutManager.findFirstVisibleItemPosition() + fill / 2;
                final int color = colorAdapter.getColors().get(colorPosition);

                previewImage.setColorFilter(color);
                colorView.setBackgroundColor(color);
                if (colorChangeListener != null) colorChangeListener.onColorChanged(color);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the change to idle snaps; dragging and settling are left alone.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

                // Snap the middle color into place once scrolling stops
                int fill = ColorPaletteAdapter.VISIBLE_ITEM_COUNT;
                int colorPosition = layoutManager.findFirstVisibleItemPosition() + fill / 2;
                layoutManager.scrollToPositionWithOffset(colorPosition - colorAdapter.getPaddingItemCount(), 0);

            }
        });

    }

    public ColorPickerFragment setOnColorChangeListener(OnColorChangeListener colorChangeListener) {

        this.colorChangeListener = colorChangeListener;
        return this;
    }
}
