package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Stand-in for the sticker library's TextSticker: text laid out in a fixed box (240 by 120 dp),
 * wrapped, aligned and centred vertically. resizeText shrinks the text from the maximum size
 * until it fits the box height (not below 6 sp).
 */
public class TextSticker extends Sticker {
    private static final float MIN_TEXT_SIZE_SP = 6f;

    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize;
    private float lineSpacingExtra = 0f;
    private float lineSpacingMultiplier = 1f;
    private int textColor = Color.BLACK;
    private int alpha = 255;

    public TextSticker(Context context) {
        this.context = context;
        // This stub fixes the box at 240 by 120 dp, while the library's TextSticker takes its
        // width and height from its background drawable.
        width = Math.round(sp(TypedValue.COMPLEX_UNIT_DIP, 240));
        height = Math.round(sp(TypedValue.COMPLEX_UNIT_DIP, 120));
        maxTextSize = sp(TypedValue.COMPLEX_UNIT_SP, 32);
        textPaint.setTextSize(maxTextSize);
    }

    private float sp(int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /**
     * Largest text size in sp; the text is drawn at it until resizeText shrinks it.
     */
    public TextSticker setMaxTextSize(float sizeSp) {
        maxTextSize = sp(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textPaint.setTextSize(maxTextSize);
        return this;
    }

    /**
     * Extra pixels and multiplier of the line height.
     */
    public TextSticker setLineSpacing(float add, float multiplier) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = multiplier;
        return this;
    }

    /**
     * Space between letters in hundredths of the text size.
     */
    public TextSticker setLetterSpacing(int spacing) {
        textPaint.setLetterSpacing(spacing / 100f);
        return this;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public TextSticker resizeText() {
        float size = maxTextSize;
        float min = sp(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP);
        textPaint.setTextSize(size);
        while (size > min && layout().getHeight() > height) {
            size = Math.max(min, size - 1f);
            textPaint.setTextSize(size);
        }
        return this;
    }

    private StaticLayout layout() {
        return new StaticLayout(text, textPaint, width, alignment, lineSpacingMultiplier, lineSpacingExtra, true);
    }

    @Override
    public void draw(Canvas canvas) {
        textPaint.setColor(textColor);
        textPaint.setAlpha(Color.alpha(textColor) * alpha / 255);
        StaticLayout layout = layout();
        canvas.save();
        canvas.concat(getMatrix());
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }
}
