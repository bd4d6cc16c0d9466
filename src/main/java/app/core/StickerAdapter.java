/*
 * RecyclerView adapter for a fixed row of eight sticker control buttons: rotate right and left,
 * move up, down, left and right, zoom in and zoom out. Each row takes its icon from the icon table
 * by position. A click on the row's button calls the StickerListener method for that same
 * position, so the table order and the switch cases must stay in step. The listener is optional
 * and can be set at any time; clicks made while none is set do nothing.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    private Context context;
    private final int[] iconResIds;
    private StickerListener listener;

    public StickerAdapter(Context context) {
        // This order fixes what each position means: 0 rotate right, 1 rotate left, 2 up, 3 down,
        // 4 left, 5 right, 6 zoom in, 7 zoom out. The switch in onBindViewHolder depends on it.
        iconResIds = new int[]{
                R.drawable.ic_sticker_rotate_right,
                R.drawable.ic_sticker_rotate_left,
                R.drawable.ic_sticker_up,
                R.drawable.ic_sticker_down,
                R.drawable.ic_sticker_left,
                R.drawable.ic_sticker_right,
                R.drawable.ic_sticker_zoom_in,
                R.drawable.ic_sticker_zoom_out
        };
        this.context = context;
    }


    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public StickerAdapter setListener(StickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.editer_sticker_item, viewGroup, false);

        return new StickerViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder viewHolder,final int position) {
        // For example, position 6 shows the zoom-in icon, and a click on it calls onZoomIn.
        viewHolder.iconView.setImageResource(iconResIds[position]);
        viewHolder.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, not at bind time, so a listener set
                // after binding still gets the calls. Positions with no case are ignored.
                switch (position) {
                    case 0:
                        if (listener != null) {
                            listener.onRotateRight();
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onRotateLeft();
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onMoveUp();
                        }
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onMoveDown();
                        }
                        break;
                    case 4:
                        if (listener != null) {
                            listener.onMoveLeft();
                        }
                        break;
                    case 5:
                        if (listener != null) {
                            listener.onMoveRight();
                        }
                        break;
                    case 6:
                        if (listener != null) {
                            listener.onZoomIn();
                        }
                        break;
                    case 7:
                        if (listener != null) {
                            listener.onZoomOut();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the icon table. An added icon shows up in the row, but it does
        // nothing until the switch also gets a case for its position.
        return iconResIds.length;
    }


    /**
     * Looks up the clickable layout and the icon view once, from the inflated item layout, so each
     * bind only updates them.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayoutCompat buttonView;
        private ImageView iconView;

        public StickerViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.editer_sticker);
            buttonView = view.findViewById(R.id.btn_editer_icon);

        }

    }

    /**
     * Button callbacks carry no amount, so the implementer decides how far to rotate, move or zoom
     * for each call.
     */
    public interface StickerListener {
        void onRotateRight();

        void onRotateLeft();

        void onAdjustValue(int value);

        void onMoveUp();

        void onMoveDown();

        void onMoveLeft();

        void onMoveRight();

        void onZoomIn();

        void onZoomOut();
    }

}
