/*
 * Backs a grid with one cell per path in the given list, reusing a recycled cell when the grid
 * passes one in. Each getView loads the bitmap for its path through BitmapUtils and replaces the
 * cell's click listener, so a reused cell reports the path of its new position.
 */
package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;

import app.core.BitmapUtils;

/**
 * Grid of sticker images read from the app's assets by path; a tap on a cell hands its asset
 * path to the listener.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> stickers;
    private OnStickerClickListener listener;

    public StickerAdapter(Context context, ArrayList<String> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    /**
     * Returns the adapter so the setter can be chained after the constructor; until it is called,
     * taps are ignored.
     */
    public StickerAdapter setListener(OnStickerClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public String getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the inflated layout's root being an ImageView.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_sticker_grid, parent, false);
        }
        final String path = stickers.get(position);
        // The image is loaded again on every getView call; nothing is kept between calls.
        Bitmap image = BitmapUtils.loadBitmap(context.getResources(), path);
        cell.setImageBitmap(image);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addStickerFromAsset(path);
                }
            }
        });
        return cell;
    }

    public interface OnStickerClickListener {
        void addStickerFromAsset(String assetPath);
    }
}
