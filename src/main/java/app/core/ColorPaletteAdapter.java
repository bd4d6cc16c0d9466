package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of colour swatches, VISIBLE_ITEM_COUNT to a screen. Transparent padding items at
 * both ends let the first and last colours reach the middle; a tap on a colour reports its
 * adapter position.
 */
public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.SwatchHolder> {
    public static final int VISIBLE_ITEM_COUNT = 5;

    public interface ColorSelectListener {
        void onColorSelected(int position);
    }

    private final Context context;
    private final List<Integer> colors = new ArrayList<>();
    private final int itemSize;
    private ColorSelectListener listener;

    /**
     * Each swatch takes three quarters of its 1/VISIBLE_ITEM_COUNT share of width.
     */
    public ColorPaletteAdapter(Context context, int[] values, int width) {
        this.context = context;
        this.itemSize = width * 3 / (4 * VISIBLE_ITEM_COUNT);
        for (int i = 0; i < getPaddingItemCount(); i++) {
            colors.add(Color.TRANSPARENT);
        }
        for (int value : values) {
            colors.add(value);
        }
        for (int i = 0; i < getPaddingItemCount(); i++) {
            colors.add(Color.TRANSPARENT);
        }
    }

    public ColorPaletteAdapter setOnColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public int getItemSize() {
        return itemSize;
    }

    public int getPaddingItemCount() {
        return VISIBLE_ITEM_COUNT / 2;
    }

    /**
     * Colours by adapter position, padding items included.
     */
    public List<Integer> getColors() {
        return colors;
    }

    /**
     * Adapter position of the colour, or -1 when the palette lacks it.
     */
    public int indexOfColor(int color) {
        int index = colors.subList(getPaddingItemCount(), colors.size() - getPaddingItemCount()).indexOf(color);
        return index < 0 ? -1 : index + getPaddingItemCount();
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(context);
        swatch.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(final SwatchHolder holder, int position) {
        holder.itemView.setBackgroundColor(colors.get(position));
        boolean padding = position < getPaddingItemCount() || position >= colors.size() - getPaddingItemCount();
        holder.itemView.setOnClickListener(padding ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View view) {
            super(view);
        }
    }
}
