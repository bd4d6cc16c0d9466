package com.bstech.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.filter.gpu.FilterRenderer;
import com.bstech.filter.gpu.GPUImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.BrightnessFilter;
import app.core.ContrastFilter;
import app.core.ExposureFilter;
import app.core.FadeFilter;
import app.core.Filter;
import app.core.FilterCallback;
import app.core.FilterGroup;
import app.core.SaturationFilter;
import app.core.VignetteFilter;
import app.core.WarmthFilter;

/**
 * Stand-in for the filter library's filter screen: a preview of the photo over a row of preset
 * filters (each shown on a thumbnail with its name). A tap previews a preset; Apply renders it on
 * the full photo, hands the result to the listener and closes the screen; Cancel closes it.
 */
public class FilterEffectFragment extends Fragment {
    private static final String[] NAMES = {"Original", "Mono", "Sepia", "Vivid", "Warm", "Cool", "Fade",
            "Dramatic", "Bright"};
    private static final int THUMB_SIZE = 160;

    private Bitmap sourceBitmap;
    private FilterEffectListener listener;
    private GPUImageView preview;
    private int selected = 0;

    public static FilterEffectFragment newInstance(Bitmap bitmap, FilterEffectListener listener) {
        FilterEffectFragment fragment = new FilterEffectFragment();
        fragment.sourceBitmap = bitmap;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Preset number index as a new filter; null for the original.
     */
    static Filter createFilter(int index) {
        switch (index) {
            case 1:
                return group(new SaturationFilter(0f));
            case 2:
                return group(new SaturationFilter(0f), new WarmthFilter(0.8f));
            case 3:
                return group(new SaturationFilter(1.5f), new ContrastFilter(1.2f));
            case 4:
                return group(new WarmthFilter(0.5f));
            case 5:
                return group(new WarmthFilter(-0.5f));
            case 6:
                FadeFilter fade = new FadeFilter();
                fade.setFade(0.6f);
                return group(fade, new SaturationFilter(0.8f));
            case 7:
                return group(new ContrastFilter(1.4f), new VignetteFilter(0.7f, 1f, 1f));
            case 8:
                return group(new BrightnessFilter(0.05f), new ExposureFilter(0.3f));
            default:
                return null;
        }
    }

    private static Filter group(Filter... filters) {
        return new FilterGroup(Arrays.asList(filters));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);

        preview = new GPUImageView(getContext());
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        preview.setImage(sourceBitmap);

        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new PresetAdapter());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(getContext());
        bar.addView(button("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireFragmentManager().popBackStack();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(button("Apply", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView button(String text, View.OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * With no listener the result is dropped and the screen stays open.
     */
    private void apply() {
        FilterRenderer.render(sourceBitmap, createFilter(selected), new FilterCallback() {
            @Override
            public void onFiltered(Bitmap bitmap) {
                if (listener != null && isAdded()) {
                    listener.onOverlayApplied(bitmap);
                    requireFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Receives the filtered full-size photo.
     */
    public interface FilterEffectListener {
        void onOverlayApplied(Bitmap bitmap);
    }

    private class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Bitmap> thumbnails = new ArrayList<>();

        PresetAdapter() {
            if (sourceBitmap == null) {
                return;
            }
            float scale = THUMB_SIZE / (float) Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            Bitmap small = Bitmap.createScaledBitmap(sourceBitmap, Math.max(1, Math.round(sourceBitmap.getWidth() * scale)),
                    Math.max(1, Math.round(sourceBitmap.getHeight() * scale)), true);
            for (int i = 0; i < NAMES.length; i++) {
                Filter filter = createFilter(i);
                thumbnails.add(filter == null ? small : filter.apply(small));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = (int) (4 * density);
            cell.setPadding(padding, padding, padding, padding);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = (int) (64 * density);
            cell.addView(image, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(parent.getContext());
            name.setTextColor(Color.WHITE);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            LinearLayout cell = (LinearLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView name = (TextView) cell.getChildAt(1);
            image.setImageBitmap(position < thumbnails.size() ? thumbnails.get(position) : null);
            name.setText(NAMES[position]);
            cell.setBackgroundColor(position == selected ? 0xFFFF8A00 : Color.TRANSPARENT);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int last = selected;
                    selected = holder.getAdapterPosition();
                    preview.setFilter(createFilter(selected));
                    notifyItemChanged(last);
                    notifyItemChanged(selected);
                }
            });
        }

        @Override
        public int getItemCount() {
            return NAMES.length;
        }
    }
}
