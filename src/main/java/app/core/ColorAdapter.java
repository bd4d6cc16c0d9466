/*
 * Adapter that shows one swatch per entry of the colors array. Each bound ImageView is tinted with
 * its color, and a click passes that color value to the registered ColorListener. The listener is
 * optional and can be set after construction; clicks do nothing while it is null.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private Context context = null;
    private int[] colors = null;
    private ColorListener listener = null;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    /**
     * Returns this, so the listener can be set in the same expression that creates the adapter.
     */
    public ColorAdapter setColorListener(ColorListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        // ImageView.setColorFilter(int) tints with SRC_ATOP mode, so the swatch image takes on the
        // array's color.
        holder.colorView.setColorFilter(colors[position]);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.onColorSelected(colors[position]);
                }
            }
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item_color_bg, null, false);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView colorView;

        public ColorViewHolder(View view) {
            super(view);
            colorView = (ImageView) view.findViewById(R.id.btn_color);
        }
    }
}
