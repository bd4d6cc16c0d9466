/*
 * Binds RatioItem entries to clickable cards, each showing a title, a platform icon picked from
 * the item's tags, and a box sized to the item's width-to-height ratio. One position is drawn as
 * selected. A click moves the selection, reports the new position to the listener, and redraws
 * both the old and new cards so only one shows the selected stroke.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

public class RatioCropAdapter extends RecyclerView.Adapter<RatioCropAdapter.RatioViewHolder> {
    /**
     * Receives the clicked item's position after the selection has already moved to it.
     */
    public interface RatioSelectListener {
        void onRatioSelected(int position);
    }
    public class RatioViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private ConstraintLayout cropContainer;
        private ImageView iconView;

        public RatioViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txt_name_ratio);
            this.cropContainer= itemView.findViewById(R.id.view_item_crop);
            this.iconView = itemView.findViewById(R.id.ic_avatar);
        }
    }
    private List<RatioItem> items;
    private Context context;
    private RatioSelectListener listener;
    /**
     * Position of the card drawn with the selected stroke; it starts from the constructor's
     * initSelectedPosition.
     */
    private int selectedPosition = 0;
    /**
     * Holds the selection from before the latest click so that card can be redrawn with the
     * default stroke.
     */
    private int previousPosition = 0;

    private RecyclerView recyclerView;

    public RatioCropAdapter(Context context, List<RatioItem> items, RecyclerView recyclerView, int initSelectedPosition){
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        this.selectedPosition = initSelectedPosition;
    }

    /**
     * Returns the adapter itself so this call can be chained after the constructor.
     */
    public RatioCropAdapter setOnRatioSelectListener(RatioSelectListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_ratio_crop_new, parent, false);
        return new RatioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        // Tags are tested in a fixed order, so an item carrying several shows only the first
        // match; "Ins" wins over "Fb", for instance. With no match the icon is set to GONE, so a
        // recycled holder does not keep an earlier icon.
        if (items.get(position).getTags().contains("Ins")){
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_instagram_crop);
        } else if (items.get(position).getTags().contains("Fb")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_facebook_crop);
        } else if (items.get(position).getTags().contains("Youtube")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_youtube_crop);
        } else if (items.get(position).getTags().contains("Twitter")) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_twitter_crop);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPosition = selectedPosition;
                selectedPosition = position;
                if (listener != null){
                    listener.onRatioSelected(selectedPosition);
                }
                // Redraw both the newly selected and the previously selected item
                notifyItemChanged(selectedPosition);
                notifyItemChanged(previousPosition);
            }
        });

        // Both branches set a background, so a recycled holder never keeps another item's stroke.
        if (selectedPosition == position) {
            holder.cropContainer.setBackgroundResource(R.drawable.stroke_item_ratio_select);
        }
        else {
            holder.cropContainer.setBackgroundResource(R.drawable.stroke_item_ratio_default);
        }

        float height = 0 ;
        float width = 0;
        // The shorter side is fixed to the _40sdp dimension and the longer side is scaled by the
        // ratio. If that dimension were 80 px, a 16 by 9 item would get height 80 and width 16 ×
        // 80 / 9 ≈ 142.2, cast down to 142 below.
        if (items.get(position).getWidth() > items.get(position).getHeight()) {
            height = context.getResources().getDimension(R.dimen._40sdp);
            width = items.get(position).getWidth() * height / items.get(position).getHeight();
        } else {
            width = context.getResources().getDimension(R.dimen._40sdp);
            height = items.get(position).getHeight() * width / items.get(position).getWidth();
        }

        // Special width values replace the ratio-based size. Width 0 gives a box twice as tall as
        // wide, 100 gives a square, and 1000 gives a box 1.5 times as tall as wide.
        if (items.get(position).getWidth() == 0) {
            width = context.getResources().getDimension(R.dimen._40sdp);
            height = 2 * width / 1;
        } else if (items.get(position).getWidth() == 100) {
            height = context.getResources().getDimension(R.dimen._40sdp);
            width = context.getResources().getDimension(R.dimen._40sdp);
        } else if (items.get(position).getWidth() == 1000) {
            width = context.getResources().getDimension(R.dimen._40sdp);
            height = 3 * width / 2;
        }

        ViewGroup.LayoutParams params = holder.cropContainer.getLayoutParams();
        params.height = (int) height;
        params.width = (int) width;

        holder.cropContainer.setLayoutParams(params);
        holder.cropContainer.requestLayout();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
