/*
 * Takes the frame list and the current frame from the ResourceConfig singleton, so the cells and
 * the starting mark follow that shared config. The chosen cell is adapter state. A tap moves it,
 * rebinds the old and new cells and then hands the index to PreviewActivity.setFrame.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.activity.PreviewActivity;
import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * The frames of the preview screen, the first cell being no frame. The chosen cell is marked; a
 * tap applies that frame to the preview.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    private final PreviewActivity activity;
    /**
     * Read once at construction. Index 0 is drawn as the no-frame cell, so its resource is never
     * loaded.
     */
    private final int[] frames = ResourceConfig.getInstance().getFrameResources();
    private int selected;

    /** {@code selectedIndex} is marked while the project has no frame yet. */
    public FrameAdapter(PreviewActivity activity, int selectedIndex) {
        this.activity = activity;
        ResourceConfig config = ResourceConfig.getInstance();
        // A frame already set on the project takes precedence over selectedIndex.
        selected = config.hasFrame() ? config.getFrameIndex() : selectedIndex;
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
        // Cell 0 has no picture and shows the "none" label instead.
        if (position == 0) {
            holder.image.setImageDrawable(null);
        } else {
            holder.image.setImageResource(frames[position]);
        }
        holder.none.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.selectedView.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // NO_POSITION comes back while the holder is being removed or the data has changed
            // without a new layout; ignoring such a tap avoids notifying or applying an invalid
            // index.
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = selected;
            selected = index;
            // Both rebinds are needed: the previous cell hides its mark and the tapped one shows
            // it. Tapping the chosen cell rebinds it twice and calls setFrame again.
            notifyItemChanged(previous);
            notifyItemChanged(index);
            activity.setFrame(index);
        });
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    static class FrameViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView none;
        final View selectedView;

        FrameViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_option);
            none = view.findViewById(R.id.tv_option_none);
            selectedView = view.findViewById(R.id.view_selected);
        }
    }
}
