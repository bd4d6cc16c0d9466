package core;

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
import com.yalantis.multiselection.lib.adapter.BaseLeftAdapter;

import app.StoragePaths;

/**
 * The videos still to choose in the merge picker (left list of the multi-select). A tap on a row
 * reports its position, which the picker selects.
 */
public class VideoListAdapter extends BaseLeftAdapter<VideoModel, VideoListAdapter.ViewHolder> {

    private final Context context;
    private final OnItemClickListener listener;

    public VideoListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(context, getItem(position));
    }

    /**
     * A row of the video lists of the merge picker: thumbnail, title, duration; a tap reports the
     * row's position.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView titleText;
        private final TextView durationText;

        ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumb);
            titleText = itemView.findViewById(R.id.tv_title);
            durationText = itemView.findViewById(R.id.tv_duration);
            itemView.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
        }

        void bind(Context context, VideoModel video) {
            titleText.setText(video.getTitle());
            durationText.setText(StoragePaths.formatDuration(video.getDuration()));
            Glide.with(context).load(video.getPath()).into(thumbnail);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
