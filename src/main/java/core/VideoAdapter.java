/*
 * Binds each video's name, formatted duration and Glide thumbnail, and keeps the caller's list
 * itself, so moves made here change that list. A touch down on a row's handle asks the drag
 * listener to start a drag; when paired with ItemMoveCallback, each move step lands in
 * onItemMoved, which shifts the item, animates the move and hands the whole list to the change
 * listener.
 */
package core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.model.VideoModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.Collections;
import java.util.List;

import app.StoragePaths;
import app.core.ItemActionListener;

/**
 * The videos to join, in merge order. Touching a row's handle starts a drag; a drag moves the
 * video inside the list the adapter was given, so the caller's list always holds the order shown.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> implements ItemActionListener {

    private final List<VideoModel> videos;
    private final Context context;
    private final OnStartDragListener dragListener;
    private final OnVideoListChangedListener changedListener;

    public VideoAdapter(List<VideoModel> videos, Context context, OnStartDragListener dragListener,
                        OnVideoListChangedListener changedListener) {
        this.videos = videos;
        this.context = context;
        this.dragListener = dragListener;
        this.changedListener = changedListener;
    }

    /**
     * For the caller to use after changing the list itself; every row is rebound.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_merge, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoModel video = videos.get(position);
        holder.titleText.setText(video.getName());
        holder.durationText.setText(StoragePaths.formatDuration(video.getDuration()));
        Glide.with(context).load(video.getPath()).into(holder.thumbnail);
        // Reacts on the first touch, not on a long press. Returning false leaves the touch
        // unconsumed.
        holder.dragHandle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragListener.startDrag(holder);
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Nothing is marked when a drag starts, so this is left empty.
     */
    @Override
    public void onItemSelected(int position, RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public boolean onItemMoved(int previousPosition, int newPosition, RecyclerView.ViewHolder viewHolder) {
        // Adjacent swaps in sequence take the item out and reinsert it at the new position,
        // shifting the ones between by one, which is what notifyItemMoved describes. Example:
        // [A,B,C,D] moving 0 to 2 gives [B,A,C,D] then [B,C,A,D]; moving 3 to 1 gives [A,B,D,C]
        // then [A,D,B,C].
        if (previousPosition < newPosition) {
            for (int i = previousPosition; i < newPosition; i++) {
                Collections.swap(videos, i, i + 1);
            }
        } else {
            for (int i = previousPosition; i > newPosition; i--) {
                Collections.swap(videos, i, i - 1);
            }
        }
        notifyItemMoved(previousPosition, newPosition);
        // The listener gets the same list object the adapter holds, already in its new order;
        // every move is accepted.
        changedListener.onVideoListUpdated(videos);
        return true;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView titleText;
        final TextView durationText;
        final View dragHandle;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumb);
            titleText = itemView.findViewById(R.id.tv_title);
            durationText = itemView.findViewById(R.id.tv_duration);
            dragHandle = itemView.findViewById(R.id.iv_drag);
        }
    }

    public interface OnStartDragListener {
        void startDrag(RecyclerView.ViewHolder viewHolder);
    }

    public interface OnVideoListChangedListener {
        void onVideoListUpdated(List<VideoModel> videos);
    }
}
