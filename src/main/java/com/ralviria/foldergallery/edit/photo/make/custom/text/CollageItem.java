package com.ralviria.foldergallery.edit.photo.make.custom.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A layer of a CollageView: a bitmap placed by a matrix that maps the bitmap onto the view, so it
 * can be moved, turned and scaled. Subclasses give the bitmap and how it is painted.
 */
public abstract class CollageItem {
    protected final CollageView collageView;
    private final Matrix matrix = new Matrix();
    private CollageItemListener listener;

    protected CollageItem(CollageView collageView) {
        this.collageView = collageView;
    }

    public abstract CollageItemType getType();

    public abstract Bitmap getBitmap();

    /**
     * Paints the bitmap through the matrix onto a canvas in view coordinates.
     */
    abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public void setListener(CollageItemListener listener) {
        this.listener = listener;
    }

    CollageItemListener getListener() {
        return listener;
    }

    /**
     * The four corners of the bitmap in view coordinates: top-left, top-right, bottom-right,
     * bottom-left.
     */
    float[] getMappedCorners() {
        Bitmap bitmap = getBitmap();
        float w = bitmap == null ? 0 : bitmap.getWidth();
        float h = bitmap == null ? 0 : bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    PointF getMappedCenter() {
        Bitmap bitmap = getBitmap();
        float[] point = {bitmap == null ? 0 : bitmap.getWidth() / 2f, bitmap == null ? 0 : bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Whether the view point (x, y) falls on the bitmap.
     */
    boolean contains(float x, float y) {
        Bitmap bitmap = getBitmap();
        Matrix inverse = new Matrix();
        if (bitmap == null || !matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    public enum CollageItemType {
        IMAGE, TEXT
    }

    /**
     * Told what happens to an item in its CollageView.
     */
    public interface CollageItemListener {
        /** The item was added to the view. */
        void onItemAdded(CollageItem item);

        /** The item was removed with its delete corner. */
        void onItemRemoved(CollageItem item);

        /** A touch went down on the item while it was not the selected one. */
        void onItemSelected(CollageItem item);

        /** The selection left the item by a tap on empty space or its deletion. */
        void onItemDeselected(CollageItem item);

        /** The item was double-tapped. */
        void onTextEditRequested(CollageItem item);

        /** The item was tapped; modify tells whether it was already selected before. */
        void openItemEditor(CollageItem item, boolean modify);
    }
}
