package com.ralviria.foldergallery.edit.photo.make.custom.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Text layer of a CollageView. The text (lines split at '\n', centred) is kept as an alpha mask
 * bitmap with the padding around it; it is painted with getPaint(), whose colour, or shader when
 * one is set, fills the letters. Size (sp) and padding (dp) are turned into pixels with the
 * view's display metrics. A change re-renders the mask and keeps the item's centre in place.
 */
public class TextCollageItem extends CollageItem {
    private static final int DEFAULT_TEXT_SIZE = 40;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int padding = 0;
    private Bitmap bitmap;

    public TextCollageItem(CollageView collageView) {
        super(collageView);
        paint.setColor(Color.WHITE);
        paint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE));
        render();
    }

    @Override
    public CollageItemType getType() {
        return CollageItemType.TEXT;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        render();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * A shader (e.g. a pattern texture) fills the letters instead of the colour; null removes it.
     */
    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    public void setTextSize(int sizeSp) {
        paint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_SP, sizeSp));
        render();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        render();
    }

    public void setPadding(int paddingDp) {
        this.padding = Math.round(toPixels(TypedValue.COMPLEX_UNIT_DIP, paddingDp));
        render();
    }

    public TextPaint getPaint() {
        return paint;
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getMatrix(), paint);
    }

    private float toPixels(int unit, float value) {
        return TypedValue.applyDimension(unit, value, collageView.getResources().getDisplayMetrics());
    }

    /**
     * Draws the text into a new mask and shifts the matrix so the centre stays where it was.
     */
    private void render() {
        String[] lines = text.split("\n", -1);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        int width = Math.max(1, (int) Math.ceil(textWidth) + 2 * padding);
        int height = Math.max(1, (int) Math.ceil(lineHeight * lines.length) + 2 * padding);

        TextPaint maskPaint = new TextPaint(paint);
        maskPaint.setShader(null);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setTextAlign(Paint.Align.CENTER);
        Bitmap argb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(argb);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], width / 2f, padding + i * lineHeight - metrics.ascent, maskPaint);
        }
        Bitmap mask = argb.extractAlpha();
        argb.recycle();

        if (bitmap != null) {
            getMatrix().preTranslate((bitmap.getWidth() - width) / 2f, (bitmap.getHeight() - height) / 2f);
        }
        bitmap = mask;
    }
}
