package core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralviria.foldergallery.model.VideoModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;
import com.yalantis.multiselection.lib.adapter.BaseRightAdapter;

/**
 * The videos chosen in the merge picker (right list of the multi-select), in the order chosen. A
 * tap on a row reports its position, which the picker deselects.
 */
public class SelectedVideosAdapter extends BaseRightAdapter<VideoModel, VideoListAdapter.ViewHolder> {

    private final Context context;
    private final VideoListAdapter.OnItemClickListener listener;

    public SelectedVideosAdapter(Context context, VideoListAdapter.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoListAdapter.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListAdapter.ViewHolder holder, int position) {
        holder.bind(context, getItem(position));
    }
}
