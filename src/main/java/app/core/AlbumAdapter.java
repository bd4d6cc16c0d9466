/*
 * Binds a list of Album objects to rows of R.layout.item_album and keeps one highlighted row by
 * index. onBindViewHolder fills each row and installs a click handler. The handler moves the
 * highlight, redraws the two affected rows and passes the album to the listener. The album list
 * and selectedIndex are shared by binding and clicks. setAlbums swaps the list without any notify
 * call, so the caller must issue one after it.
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
import com.ralviria.foldergallery.model.Album;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

/**
 * The album list of the photo picker: each row shows an album's first photo, its name and how many
 * photos it holds; a tap hands the album to the listener and marks it as the chosen one.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private final Context context;
    private List<Album> albums;
    private final AlbumAdapterListener listener;
    /**
     * Position of the highlighted row. setAlbums does not adjust it, so after a list swap it may
     * point at another album or past the end.
     */
    private int selectedIndex;

    public interface AlbumAdapterListener {
        void onFolderSelected(Album album);
    }

    /**
     * A selectedIndex that matches no position, such as -1, starts with no row highlighted,
     * because binding compares each position to it.
     */
    public AlbumAdapter(Context context, List<Album> albums, AlbumAdapterListener listener, int selectedIndex) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    /** Replaces the list the rows are read from; the caller notifies the change. */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        Album album = albums.get(position);
        holder.name.setText(album.name);
        holder.count.setText(String.valueOf(album.images.size()));
        holder.itemView.setSelected(position == selectedIndex);
        // The cover is the first image's path, and this check keeps get(0) from throwing on an
        // album with no images.
        if (!album.images.isEmpty()) {
            Glide.with(context).load(album.images.get(0).path).centerCrop().into(holder.cover);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, so a row that
            // moved since binding reports its current index. NO_POSITION means the holder no
            // longer maps to an item.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // Both rows are redrawn so the old one loses its selected state and the new one gains
            // it. For example, moving from 2 to 5 rebinds rows 2 and 5. The listener runs last,
            // after selectedIndex already holds the new index.
            int previous = selectedIndex;
            selectedIndex = index;
            notifyItemChanged(previous);
            notifyItemChanged(index);
            listener.onFolderSelected(albums.get(index));
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        AlbumViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_album_cover);
            name = view.findViewById(R.id.tv_album_name);
            count = view.findViewById(R.id.tv_album_count);
        }
    }
}
