package com.ralviria.foldergallery.custom.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws a flare group over whatever lies beneath it, at a group opacity of 0..100. The light
 * source sits at the upper left fifth of the view; the group's elements lie on the line from it
 * through the view centre. getFlareBitmap returns the drawn flare alone.
 */
public class FlareView extends View {
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private FlareGroup flareGroup;
    private int groupAlpha = 100;
    private float sourceX = 0.2f;
    private float sourceY = 0.2f;
    private OnSizeChangedListener sizeChangedListener;

    public FlareView(Context context) {
        super(context);
    }

    public FlareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setFlareGroup(FlareGroup flareGroup) {
        this.flareGroup = flareGroup;
        for (FlareGroup.Element element : flareGroup.getElements()) {
            if (!images.containsKey(element.assetPath)) {
                images.put(element.assetPath, loadAsset(element.assetPath));
            }
        }
        invalidate();
    }

    /**
     * Opacity of the whole group, 0 (hidden) to 100 (as designed).
     */
    public void setGroupAlpha(int alpha) {
        this.groupAlpha = alpha;
        invalidate();
    }

    /**
     * The flare alone on a transparent bitmap of the view's size; null before layout or before a
     * group is set.
     */
    public Bitmap getFlareBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0 || flareGroup == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawFlare(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFlare(canvas);
    }

    private void drawFlare(Canvas canvas) {
        if (flareGroup == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float startX = sourceX * width;
        float startY = sourceY * height;
        float dirX = width / 2f - startX;
        float dirY = height / 2f - startY;
        float side = Math.min(width, height);
        for (FlareGroup.Element element : flareGroup.getElements()) {
            Bitmap image = images.get(element.assetPath);
            if (image == null) {
                continue;
            }
            float cx = startX + dirX * element.position;
            float cy = startY + dirY * element.position;
            float half = element.size * side / 2f;
            dst.set(cx - half, cy - half, cx + half, cy + half);
            paint.setAlpha(Math.round(255 * element.alpha * groupAlpha / 100f));
            canvas.drawBitmap(image, null, dst, paint);
        }
    }

    private Bitmap loadAsset(String path) {
        try (InputStream in = getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Told the view's new and old size whenever it changes.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }
}
