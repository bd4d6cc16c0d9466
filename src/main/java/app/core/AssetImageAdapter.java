/*
 * Shows images from the app's assets folder in a RecyclerView. Each entry of paths is a path
 * relative to assets, which Glide loads as a bitmap into the img_sticker view of an inflated
 * child_frame_item_mv row. Tapping a row's image reports its position and path to an optional
 * listener that is set after construction.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

public class AssetImageAdapter extends RecyclerView.Adapter<AssetImageAdapter.ImageViewHolder> {
  private Context context;
  
  private OnItemClickListener listener;
  
  private List<String> paths;
  
  public AssetImageAdapter(Context context, List<String> paths) {
    this.context = context;
    // The list is kept by reference, so getItemCount and binding both see later changes made to
    // it.
    this.paths = paths;
  }
  
  /**
   * Returns this, so the call can be chained onto the constructor; a null listener turns taps into
   * no-ops.
   */
  public AssetImageAdapter setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
    return this;
  }

  @Override
  public void onBindViewHolder(ImageViewHolder holder, final int position) {
    String assetUri = "file:///android_asset/" + this.paths.get(position);
    com.bumptech.glide.Glide.with(this.context).asBitmap().load(assetUri).into(holder.imageView);
    // Each bind replaces the view's earlier click listener. The new one reports the position
    // captured at this bind and reads paths again at click time.
    holder.imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (AssetImageAdapter.this.listener != null)
              AssetImageAdapter.this.listener.onItemClick(position, AssetImageAdapter.this.paths.get(position)); 
          }
        });
  }
  
  @Override
  public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row to the parent itself.
    View view = LayoutInflater.from(this.context).inflate(R.layout.child_frame_item_mv, parent, false);
    return new ImageViewHolder(view);
  }
  
  @Override
  public int getItemCount() {
    return this.paths.size();
  }
  
  public class ImageViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    
    public ImageViewHolder(View itemView) {
      super(itemView);
      this.imageView = itemView.findViewById(R.id.img_sticker);
    }
  }
  
  public static interface OnItemClickListener {
    void onItemClick(int position, String path);
  }
}
