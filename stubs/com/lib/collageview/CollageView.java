package com.lib.collageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lib.collageview.helpers.svg.SVGItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the collage library's CollageView, for one photo in a frame layout: the photo
 * fills the slot shapes of the layout (an SVGItem stretched to the view), clipped to them, and the
 * frame picture is drawn over it (magazine type) or under it (other types). The view keeps the
 * width-to-height ratio it is given. A drag on the photo moves it inside the slot and two fingers
 * zoom it; touching the photo selects it (a frame is drawn around the slot) until
 * handleBackgroundClick. exportBitmap draws the same collage without the selection frame.
 */
public class CollageView extends View {
    public static final int TYPE_MAGAZINE = 18;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int typeCollage = TYPE_MAGAZINE;
    private Bitmap magazine;
    private SVGItem svgItem;
    private SVGItem layoutStyle;
    private Bitmap photo;
    private float ratio = 0f;
    private final List<Path> slots = new ArrayList<>();
    private final RectF slotBounds = new RectF();
    /** Photo placement relative to the slot: offset in slot sizes and zoom over the cover scale. */
    private float offsetX, offsetY, zoom = 1f;
    private boolean selected;
    private float lastX, lastY, lastDistance;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        selectionPaint.setColor(Color.WHITE);
    }

    /**
     * TYPE_MAGAZINE draws the frame picture over the photo; other types draw it under the photo.
     */
    public void setTypeCollage(int type) {
        this.typeCollage = type;
        invalidate();
    }

    public void setMagazine(Bitmap magazine) {
        this.magazine = magazine;
        invalidate();
    }

    /**
     * The SVG whose shapes are the photo slots.
     */
    public void setSvgItem(SVGItem svgItem) {
        this.svgItem = svgItem;
    }

    /**
     * Lays the collage out with the given SVG: its shapes become the slots and the photo goes
     * back to filling them, centred.
     */
    public void setLayoutStyle(SVGItem layoutStyle) {
        this.layoutStyle = layoutStyle;
        offsetX = 0f;
        offsetY = 0f;
        zoom = 1f;
        refreshLayout();
    }

    /**
     * Width over height the view keeps inside the space it is given.
     */
    public void setChangedRatioLayout(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * Fits the slot shapes to the current view size again.
     */
    public void refreshLayout() {
        buildSlots(getWidth(), getHeight(), slots, slotBounds);
        invalidate();
    }

    public void setBitmapPhoto(Bitmap photo) {
        this.photo = photo;
        invalidate();
    }

    public void handleBackgroundClick() {
        selected = false;
        invalidate();
    }

    /**
     * The collage drawn at the largest size of the view's ratio that fits width by height.
     */
    public Bitmap exportBitmap(int width, int height) {
        float viewRatio = ratio > 0 ? ratio : (getHeight() > 0 ? getWidth() / (float) getHeight() : width / (float) height);
        int outWidth = width;
        int outHeight = height;
        if (width / (float) height > viewRatio) {
            outWidth = Math.max(1, Math.round(height * viewRatio));
        } else {
            outHeight = Math.max(1, Math.round(width / viewRatio));
        }
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        List<Path> exportSlots = new ArrayList<>();
        RectF exportBounds = new RectF();
        buildSlots(outWidth, outHeight, exportSlots, exportBounds);
        drawCollage(new Canvas(result), outWidth, outHeight, exportSlots, exportBounds);
        return result;
    }

    private SVGItem slotSource() {
        return layoutStyle != null ? layoutStyle : svgItem;
    }

    private void buildSlots(int width, int height, List<Path> out, RectF bounds) {
        out.clear();
        bounds.setEmpty();
        SVGItem source = slotSource();
        if (source == null || width <= 0 || height <= 0 || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return;
        }
        Matrix scale = new Matrix();
        scale.setScale(width / source.getWidth(), height / source.getHeight());
        RectF shapeBounds = new RectF();
        for (Path shape : source.getPaths()) {
            Path path = new Path(shape);
            path.transform(scale);
            path.computeBounds(shapeBounds, true);
            bounds.union(shapeBounds);
            out.add(path);
        }
    }

    private void drawCollage(Canvas canvas, int width, int height, List<Path> slotPaths, RectF bounds) {
        boolean frameOnTop = typeCollage == TYPE_MAGAZINE;
        RectF full = new RectF(0, 0, width, height);
        if (magazine != null && !frameOnTop) {
            canvas.drawBitmap(magazine, null, full, bitmapPaint);
        }
        if (photo != null && !slotPaths.isEmpty() && !bounds.isEmpty()) {
            Path clip = new Path();
            for (Path slot : slotPaths) {
                clip.addPath(slot);
            }
            canvas.save();
            canvas.clipPath(clip);
            canvas.drawBitmap(photo, photoMatrix(bounds), bitmapPaint);
            canvas.restore();
        }
        if (magazine != null && frameOnTop) {
            canvas.drawBitmap(magazine, null, full, bitmapPaint);
        }
    }

    /** Scales the photo to cover the slot bounds, then applies the user's zoom and offset. */
    private Matrix photoMatrix(RectF bounds) {
        float scale = Math.max(bounds.width() / photo.getWidth(), bounds.height() / photo.getHeight()) * zoom;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.centerX() + offsetX * bounds.width() - photo.getWidth() * scale / 2f,
                bounds.centerY() + offsetY * bounds.height() - photo.getHeight() * scale / 2f);
        return matrix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratio <= 0f || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (width / (float) height > ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildSlots(w, h, slots, slotBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCollage(canvas, getWidth(), getHeight(), slots, slotBounds);
        if (selected) {
            for (Path slot : slots) {
                canvas.drawPath(slot, selectionPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (photo == null || slotBounds.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!slotBounds.contains(event.getX(), event.getY())) {
                    return false;
                }
                selected = true;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float newDistance = distance(event);
                    if (lastDistance > 0) {
                        zoom = Math.max(1f, Math.min(5f, zoom * newDistance / lastDistance));
                    }
                    lastDistance = newDistance;
                } else {
                    offsetX += (event.getX() - lastX) / slotBounds.width();
                    offsetY += (event.getY() - lastY) / slotBounds.height();
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
