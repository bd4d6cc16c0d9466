/*
 * Binds each VideoModel's title, formatted duration and a Glide-loaded thumbnail into a row. It
 * reports taps to OnVideoItemListener only by adapter position, leaving the listener to look the
 * video up in its own list. selectionMode is fixed at construction, so one adapter either reports
 * selections or reports video clicks, never both. refresh redraws after the caller changes the
 * list it passed in; setData swaps in a different list.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.model.VideoModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

import app.StoragePaths;

/**
 * Rows of videos (thumbnail, title, duration) for the pick and search screens. A tap reports
 * onVideoClick, or onItemSelected when the adapter is in selection mode; a long press reports
 * onItemLongClick. The adapter shows the list instance it was given until setData hands it another.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    /**
     * Not copied: changes the caller makes to this list appear only after refresh or setData.
     */
    private List<VideoModel> videos;
    private final OnVideoItemListener listener;
    private final Context context;
    private final boolean selectionMode;

    public VideoListAdapter(List<VideoModel> videos, OnVideoItemListener listener, Context context, boolean selectionMode) {
        this.videos = videos;
        this.listener = listener;
        this.context = context;
        this.selectionMode = selectionMode;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setData(List<VideoModel> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoModel video = videos.get(position);
        holder.titleText.setText(video.getTitle());
        holder.durationText.setText(StoragePaths.formatDuration(video.getDuration()));
        // Loads from the video's file path; a new Glide load into this ImageView replaces any
        // earlier request, so a recycled row does not keep a stale thumbnail.
        Glide.with(context).load(video.getPath()).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its data arrives.
        return videos == null ? 0 : videos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView titleText;
        final TextView durationText;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumb);
            titleText = itemView.findViewById(R.id.tv_title);
            durationText = itemView.findViewById(R.id.tv_duration);
            // Click listeners are set once per holder, not on each bind, so the position is read
            // at click time through getAdapterPosition; it can be -1 while the row is being
            // removed, and it is passed on unchecked.
            itemView.setOnClickListener(v -> {
                if (selectionMode) {
                    listener.onItemSelected(getAdapterPosition());
                } else {
                    listener.onVideoClick(getAdapterPosition());
                }
            });
            // The listener's return value tells the view whether the long press was consumed.
            itemView.setOnLongClickListener(v -> listener.onItemLongClick(getAdapterPosition()));
        }
    }

    /**
     * Row events, by adapter position (-1 when the row is no longer bound).
     */
    public interface OnVideoItemListener {
        void onItemSelected(int position);

        void onVideoClick(int position);

        boolean onItemLongClick(int position);
    }
}
