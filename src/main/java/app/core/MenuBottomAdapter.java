/*
 * RecyclerView adapter that shows a list of NamedValue entries as rows with an icon and a label.
 * onCreateViewHolder inflates the row layout and the holder looks up its two views once.
 * onBindViewHolder fills those views from the item at a position and wires a click that reports
 * that position to the listener set through setItemClickListener.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

public class MenuBottomAdapter extends RecyclerView.Adapter<MenuBottomAdapter.MenuViewHolder> {
    
    private Context context;
    private OnItemClickListener itemClickListener;
    private List<NamedValue> items;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    
    public MenuBottomAdapter(Context context, List<NamedValue> items) {
        this.context = context;
        // The list is stored by reference, so later changes to the caller's list show up here once
        // the adapter is notified.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        // The entry's value is used as a drawable resource id.
        holder.icon.setImageResource(items.get(position).getValue());
        holder.label.setText(items.get(position).getLabel());
        // The bound position is captured per bind. With no listener set, clicks are ignored.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_menu_bottom, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            label = itemView.findViewById(R.id.txt_name);
        }
    }
    
    /**
     * May be called before or after binding, since the click handler reads the field at click
     * time.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
