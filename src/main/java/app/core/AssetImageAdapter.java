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
  
  /**
   * Held by reference; getItemCount reads it live, so callers must notify the adapter after
   * changing it.
   */
  private List<String> paths;
  
  public AssetImageAdapter(Context paramContext, List<String> paramList) {
    this.context = paramContext;
    this.paths = paramList;
  }
  
  public AssetImageAdapter setOnItemClickListener(OnItemClickListener paramOnItemClickListener) {
    this.listener = paramOnItemClickListener;
    return this;
  }

  @Override
  public void onBindViewHolder(ImageViewHolder paramImageViewHolder, final int paramInt) {
    String str = "file:///android_asset/" + this.paths.get(paramInt);
    com.bumptech.glide.Glide.with(this.context).asBitmap().load(str).into(paramImageViewHolder.imageView);
    // The position is fixed at bind time, while the listener is read at click time, so a listener
    // set after binding still fires.
    paramImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View param1View) {
            if (AssetImageAdapter.this.listener != null)
              AssetImageAdapter.this.listener.onItemClick(paramInt, AssetImageAdapter.this.paths.get(paramInt)); 
          }
        });
  }
  
  @Override
  public ImageViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
    View view = LayoutInflater.from(this.context).inflate(R.layout.child_frame_item_mv, paramViewGroup, false);
    return new ImageViewHolder(view);
  }
  
  @Override
  public int getItemCount() {
    return this.paths.size();
  }
  
  public class ImageViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    
    public ImageViewHolder(View param1View) {
      super(param1View);
      this.imageView = (ImageView)param1View.findViewById(R.id.img_sticker);
    }
  }
  
  public static interface OnItemClickListener {
    void onItemClick(int param1Int, String param1String);
  }
}
