/*
 * Binds a list of pattern rows, each showing two blurred asset images, one from imagePaths and one
 * from thumbPaths at the same index. Tapping either image passes its own asset path to the
 * ColorListener if one is set.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {
    /**
     * The constructor replaces these initial lists; both are read in parallel by position.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> thumbPaths = new ArrayList<>();
    private ColorListener itemClickListener = null;
    private Context context;


    public PatternAdapter(Context context, ArrayList<String> imagePaths, ArrayList<String> thumbPaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.thumbPaths = thumbPaths;
    }

    public PatternAdapter setOnItemClickListener(ColorListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        String imageUri = "file:///android_asset/" + imagePaths.get(position);
        Glide.with(context)
                .asBitmap()
                .load(imageUri)
                .transform(new Transformation[] {
                        new ImageTransform(), new BlurTransform(7),
                }).into(holder.patternImage1);
        String thumbUri = "file:///android_asset/" + thumbPaths.get(position);
        Glide.with(context)
                .asBitmap()
                .load(thumbUri)
                .transform(new Transformation[] {
                        new ImageTransform(), new BlurTransform(7),
                }).into(holder.patternImage2);
        // Captured on each bind, so a recycled holder's click listeners get the paths of its new
        // position.
        String imagePath = imagePaths.get(position);
        String thumbPath = thumbPaths.get(position);

        holder.patternImage1.setOnClickListener(view -> {
            // The listener receives the raw asset path, without the file URI prefix.
            if (itemClickListener != null) itemClickListener.onPatternSelected(imagePath);
        });
        holder.patternImage2.setOnClickListener(view -> {
            if (itemClickListener != null) itemClickListener.onPatternSelected(thumbPath);
        });

    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pattern_item, parent, false);
        return new PatternViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counted from imagePaths only; thumbPaths must hold at least as many entries or binding
        // throws IndexOutOfBoundsException.
        return imagePaths.size();
    }

    /**
     * Inner class that looks up the two ImageViews once per inflated row.
     */
    public class PatternViewHolder extends RecyclerView.ViewHolder {
        private ImageView patternImage1;
        private ImageView patternImage2;

        public PatternViewHolder(View itemView) {
            super(itemView);

            patternImage1 = (ImageView) itemView.findViewById(R.id.img_pattern_1);
            patternImage2 = (ImageView) itemView.findViewById(R.id.img_pattern_2);
        }

    }
}
