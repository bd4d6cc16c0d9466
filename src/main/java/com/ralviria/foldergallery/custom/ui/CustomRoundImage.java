/*
 * Draws an ImageView with rounded corners by clipping the canvas to a rounded rectangle the size
 * of the view before the image itself is drawn. The corner radius is fixed at 15 pixels on both
 * axes.
 */
package com.ralviria.foldergallery.custom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CustomRoundImage extends ImageView {
    private Path clipPath;
    private float cornerRadius = 15.0f;
    private RectF rect = new RectF();
    private Paint paint;

    private void init() {
        clipPath = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public CustomRoundImage(Context context) {
        super(context);
        init();
    }

    public CustomRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRoundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The path is rebuilt on every draw from the current width and height, so a resized view
        // still clips correctly; for a 200 by 100 view the clip is that box with 15-pixel round
        // corners.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }
}
