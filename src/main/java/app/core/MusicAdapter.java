package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.model.MusicTrack;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.StoragePaths;

/**
 * A list of music tracks with their length. A track that still has to be downloaded shows a
 * download button (or a spinner while it downloads) instead. The rows shown can be narrowed by a
 * search text; positions handed to the listener are positions in the shown rows.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    private final Context context;
    private final OnMusicActionListener listener;
    private final List<MusicTrack> allItems = new ArrayList<>();
    private final List<MusicTrack> shownItems = new ArrayList<>();

    public interface OnMusicActionListener {
        void onItemClick(int position);

        void onDownloadClick(int position);
    }

    public MusicAdapter(Context context, List<MusicTrack> items, OnMusicActionListener listener) {
        this.context = context;
        this.listener = listener;
        setItems(items);
    }

    /** Replaces the tracks and shows them all; the caller notifies the change. */
    public void setItems(List<MusicTrack> items) {
        allItems.clear();
        allItems.addAll(items);
        shownItems.clear();
        shownItems.addAll(items);
    }

    /** The rows shown, in the order shown. */
    public List<MusicTrack> getItems() {
        return shownItems;
    }

    /** Shows only the tracks whose title contains {@code query}, ignoring case. */
    public void filter(String query) {
        String text = query == null ? "" : query.toLowerCase(Locale.ROOT);
        shownItems.clear();
        for (MusicTrack item : allItems) {
            if (text.isEmpty() || item.title != null && item.title.toLowerCase(Locale.ROOT).contains(text)) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        MusicTrack item = shownItems.get(position);
        holder.title.setText(item.title);
        holder.length.setText(item.needsDownload ? "" : StoragePaths.formatTime(item.duration));
        holder.download.setVisibility(item.needsDownload && !item.downloading ? View.VISIBLE : View.GONE);
        holder.progress.setVisibility(item.downloading ? View.VISIBLE : View.GONE);
        holder.download.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                listener.onDownloadClick(index);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            if (shownItems.get(index).needsDownload) {
                listener.onDownloadClick(index);
            } else {
                listener.onItemClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class MusicViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView length;
        final Button download;
        final ProgressBar progress;

        MusicViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_music_title);
            length = view.findViewById(R.id.tv_music_length);
            download = view.findViewById(R.id.btn_music_download);
            progress = view.findViewById(R.id.pb_music_download);
        }
    }
}
