package com.ralviria.foldergallery.edit.photo.make.custom.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Picture layer (a sticker) of a CollageView with its own opacity.
 */
public class ImageCollageItem extends CollageItem {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private int alpha = 255;

    public ImageCollageItem(CollageView collageView) {
        super(collageView);
    }

    @Override
    public CollageItemType getType() {
        return CollageItemType.IMAGE;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Opacity 0 (invisible) to 255 (opaque).
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Moves the item by (dx, dy) view pixels; direction names the way it goes (1 up, 2 down,
     * 3 left, 4 right) and is carried by the signs of dx and dy.
     */
    public void transform(int direction, int dx, int dy) {
        getMatrix().postTranslate(dx, dy);
    }

    /**
     * Turns the item clockwise by degrees about its centre.
     */
    public void rotate(int degrees) {
        PointF center = getMappedCenter();
        getMatrix().postRotate(degrees, center.x, center.y);
    }

    /**
     * Scales the item by factor about its centre.
     */
    public void scale(float factor) {
        PointF center = getMappedCenter();
        getMatrix().postScale(factor, factor, center.x, center.y);
    }

    @Override
    void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, getMatrix(), paint);
    }
}
