package com.bstech.filter.gpu;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the filter library's overlay lists: TYPE_TEXTURE lists the images under
 * assets/overlay/texture (overlay blend), TYPE_NOISE those under assets/overlay/noise (screen
 * blend), in file name order. Any other kind gives an empty list.
 */
public class OverlayProvider implements FilterSource {
    public static final int TYPE_TEXTURE = 5;
    public static final int TYPE_NOISE = 6;

    private final List<OverlayItem> items = new ArrayList<>();

    public OverlayProvider(Context context, int kind) {
        String folder;
        int blend;
        if (kind == TYPE_TEXTURE) {
            folder = "overlay/texture";
            blend = GpuFilterFactory.BLEND_OVERLAY;
        } else if (kind == TYPE_NOISE) {
            folder = "overlay/noise";
            blend = GpuFilterFactory.BLEND_SCREEN;
        } else {
            return;
        }
        String[] files;
        try {
            files = context.getAssets().list(folder);
        } catch (IOException e) {
            files = new String[0];
        }
        Arrays.sort(files);
        for (String file : files) {
            String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
            items.add(new OverlayItem(context, name, folder + "/" + file, blend));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FilterItem getItem(int index) {
        return items.get(index);
    }
}
