package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for simplecropview's CropImageView: shows the bitmap fitted in the view with a crop
 * frame over it. The frame is kept in bitmap pixels; a drag inside moves it, a drag at a corner
 * resizes it (keeping the ratio of the crop mode, if it has one). FIT_IMAGE uses the picture's
 * own ratio, CIRCLE a square cut out as a circle, CUSTOM the ratio given to setCustomRatio and
 * FREE none. Each mode change resets the frame to the largest centred one.
 */
public class CropImageView extends ImageView {
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleSize;
    private final float minFrameSize;
    private Bitmap bitmap;
    private final RectF frame = new RectF();
    private CropMode cropMode = CropMode.FIT_IMAGE;
    private int customRatioX = 1;
    private int customRatioY = 1;
    private int touchCorner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleSize = 24 * density;
        minFrameSize = 40 * density;
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        resetFrame();
    }

    /**
     * Crops at ratioX:ratioY (CUSTOM mode).
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.customRatioX = ratioX;
        this.customRatioY = ratioY;
        this.cropMode = CropMode.CUSTOM;
        resetFrame();
    }

    /**
     * The crop frame in bitmap pixels; null without a bitmap.
     */
    public RectF getActualCropRect() {
        return bitmap == null ? null : new RectF(frame);
    }

    /**
     * The framed part of the bitmap; in CIRCLE mode transparent outside the circle.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        frame.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return circle;
    }

    /** Width over height the frame must keep, or 0 when it is free. */
    private float ratio() {
        switch (cropMode) {
            case FIT_IMAGE:
                return bitmap.getWidth() / (float) bitmap.getHeight();
            case CIRCLE:
                return 1f;
            case CUSTOM:
                return customRatioX / (float) customRatioY;
            default:
                return 0f;
        }
    }

    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float ratio = ratio();
        float fw = w, fh = h;
        if (ratio > 0) {
            if (w / h > ratio) {
                fw = h * ratio;
            } else {
                fh = w / ratio;
            }
        }
        frame.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
        invalidate();
    }

    /** Bitmap-to-view scale and the picture's place in the view. */
    private RectF imageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private RectF frameInView(RectF image) {
        float scale = image.width() / bitmap.getWidth();
        return new RectF(image.left + frame.left * scale, image.top + frame.top * scale,
                image.left + frame.right * scale, image.top + frame.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF image = imageRect();
        if (bitmap == null || image == null || image.isEmpty()) {
            return;
        }
        RectF f = frameInView(image);
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(image, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE) {
            dim.addOval(f, Path.Direction.CW);
        } else {
            dim.addRect(f, Path.Direction.CW);
        }
        canvas.drawPath(dim, dimPaint);
        // Only the frame outline is drawn, with no corner handles or guide lines, which the
        // library's view draws by default.
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF image = imageRect();
        if (bitmap == null || image == null || image.isEmpty()) {
            return false;
        }
        float scale = image.width() / bitmap.getWidth();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF f = frameInView(image);
                float[] corners = {f.left, f.top, f.right, f.top, f.right, f.bottom, f.left, f.bottom};
                touchCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[2 * i]) <= handleSize && Math.abs(y - corners[2 * i + 1]) <= handleSize) {
                        touchCorner = i;
                        break;
                    }
                }
                moving = touchCorner < 0 && f.contains(x, y);
                lastX = x;
                lastY = y;
                return touchCorner >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    moveFrame((x - lastX) / scale, (y - lastY) / scale);
                } else if (touchCorner >= 0) {
                    resizeFrame(touchCorner, (x - image.left) / scale, (y - image.top) / scale, minFrameSize / scale);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                moving = false;
                touchCorner = -1;
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /**
     * Moves corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) toward (x, y) in
     * bitmap pixels while the opposite corner stays put.
     */
    private void resizeFrame(int corner, float x, float y, float minSize) {
        float anchorX = (corner == 0 || corner == 3) ? frame.right : frame.left;
        float anchorY = (corner == 0 || corner == 1) ? frame.bottom : frame.top;
        float limitX = (corner == 0 || corner == 3) ? anchorX : bitmap.getWidth() - anchorX;
        float limitY = (corner == 0 || corner == 1) ? anchorY : bitmap.getHeight() - anchorY;
        float w = Math.max(minSize, Math.min(limitX, Math.abs(x - anchorX)));
        float h = Math.max(minSize, Math.min(limitY, Math.abs(y - anchorY)));
        float ratio = ratio();
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = (corner == 0 || corner == 3) ? anchorX - w : anchorX;
        float top = (corner == 0 || corner == 1) ? anchorY - h : anchorY;
        frame.set(left, top, left + w, top + h);
    }

    /**
     * How the crop frame is shaped.
     */
    public enum CropMode {
        /**
         * Only four modes exist here; the library's enum also has fixed-ratio modes such as
         * SQUARE, RATIO_4_3 and RATIO_16_9, and CIRCLE_SQUARE.
         */
        FIT_IMAGE, FREE, CUSTOM, CIRCLE
    }
}
