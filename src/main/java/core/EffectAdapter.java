/*
 * Shows one cell for each entry of the overlay resource array taken from ResourceConfig, with cell
 * 0 drawn as the blank "none" choice instead of its resource. Which cell is marked is not stored
 * here: every bind compares the position with ResourceConfig's overlay index. A tap passes the
 * index to PreviewActivity.setEffect, rebinds all cells so the marker is read again, and then
 * reports the same index to the listener.
 */
package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.activity.PreviewActivity;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import app.core.ResourceConfig;

/**
 * The overlay effects of the preview screen in one row, the first cell being no effect. A tap
 * applies the effect to the preview and tells the listener which index was chosen.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    private final PreviewActivity activity;
    private final OnEffectSelectedListener listener;
    /**
     * Read once when the adapter is built; its length is the cell count, and index 0 is counted
     * but its resource is never drawn.
     */
    private final int[] effects = ResourceConfig.getInstance().getOverlayResources();

    public interface OnEffectSelectedListener {
        void onEffectSelected(int index);
    }

    public EffectAdapter(PreviewActivity activity, OnEffectSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {
        // Cell 0 is cleared explicitly so that a recycled view does not keep another effect's
        // picture.
        if (position == 0) {
            holder.image.setImageDrawable(null);
        } else {
            holder.image.setImageResource(effects[position]);
        }
        holder.none.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.selectedView.setVisibility(position == ResourceConfig.getInstance().getOverlayIndex() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time because the bound position can be out of date after rebinds;
            // NO_POSITION means the row is no longer in the adapter.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            activity.setEffect(index);
            // Redraws every cell because the adapter does not know which cell was marked before.
            notifyDataSetChanged();
            listener.onEffectSelected(index);
        });
    }

    @Override
    public int getItemCount() {
        return effects.length;
    }

    static class EffectViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView none;
        final View selectedView;

        EffectViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_option);
            none = view.findViewById(R.id.tv_option_none);
            selectedView = view.findViewById(R.id.view_selected);
        }
    }
}
