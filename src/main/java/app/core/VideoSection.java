/*
 * Fills SelectableItem's hooks for VideoItem. Filtering matches the video title, and each cell
 * shows the title, the duration and a Glide thumbnail. Clicks, long presses and selection changes
 * go to VideoSelectListener, tagged with this section's key and the cell position. A selection
 * change makes two calls in order: first onSelectionChanged with the section's selected count,
 * then onSectionChanged so the page can redraw.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.model.VideoItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

/**
 * One day of saved videos on the studio's video page: each cell shows the video's first frame,
 * title and duration.
 */
public class VideoSection extends SelectableItem<VideoItem> {

    private final VideoSelectListener listener;

    public VideoSection(String key, List<VideoItem> videos, VideoSelectListener listener, Context context, int selectedCount) {
        super(key, videos, context, selectedCount);
        this.listener = listener;
    }

    /**
     * Only the selected videos that are still shown under the current filter, in list order;
     * selected videos hidden by the filter are left out.
     */
    public List<VideoItem> getSelectedVideos() {
        return getSelected();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_studio_video;
    }

    @Override
    protected String titleOf(VideoItem video) {
        return video.title;
    }

    /**
     * The duration is treated as milliseconds, and dividing by 1000 gives the whole seconds
     * formatElapsedTime expects: for example, 125000 becomes 125 and shows as 02:05.
     */
    @Override
    protected void bindCell(View cell, VideoItem video) {
        ((TextView) cell.findViewById(R.id.tv_title)).setText(video.title);
        ((TextView) cell.findViewById(R.id.tv_duration)).setText(DateUtils.formatElapsedTime(video.duration / 1000));
        ImageView thumbnail = cell.findViewById(R.id.iv_thumbnail);
        Glide.with(context).load(video.path).into(thumbnail);
    }

    @Override
    protected void onItemClick(int position, VideoItem video, ImageView thumbnail) {
        listener.onVideoClick(getKey(), position, video);
    }

    @Override
    protected void onItemLongClick(int position, VideoItem video) {
        listener.onVideoLongClick(video, getKey(), position);
    }

    @Override
    protected void onSelectionToggled(int position, VideoItem video, boolean isSelected) {
        // The count covers only selected videos that are still shown; for a header toggle,
        // position is -1 and video is null.
        listener.onSelectionChanged(getKey(), position, video, getSelectedCount(), isSelected);
        listener.onSectionChanged(getKey(), position);
    }

    /** What a video page hears from its day groups. */
    public interface VideoSelectListener {
        void onSectionChanged(@NonNull String key, int position);

        void onVideoClick(@NonNull String sectionKey, int position, VideoItem video);

        void onSectionAttached(@NonNull String sectionKey, @NonNull VideoSection section);

        void onSelectionChanged(@NonNull String sectionKey, int position, VideoItem video, int selectedInSection, boolean isSelected);

        void onVideoLongClick(VideoItem video, String sectionKey, int position);
    }
}
