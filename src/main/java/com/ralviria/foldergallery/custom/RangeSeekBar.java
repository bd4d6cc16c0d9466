/*
 * Holds the range bounds as objects of the number type T, and the two selected values as doubles,
 * so that dragging can move smoothly between whole numbers. valueToX and xToValue map between
 * values and x positions inside an inset of one thumb radius at each end. A touch down picks the
 * nearer thumb and jumps it to the finger, moves drag it without letting it cross the other thumb,
 * and lifting reports the rounded range once. The setters clamp values but do not call the
 * listener.
 */
package com.ralviria.foldergallery.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that select a range between an absolute minimum and maximum.
 * Values keep the number type of the range (Integer or Long); the listener hears the new range
 * when the user lets go of a thumb.
 */
public class RangeSeekBar<T extends Number> extends View {
    private static final int LINE_COLOR = 0xFFBDBDBD;
    private static final int RANGE_COLOR = 0xFF7454F0;

    /**
     * One Paint is shared by every draw call, and its colour is set before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float lineHeight;

    private T absoluteMinValue;
    private T absoluteMaxValue;
    /**
     * Starts at the default 0..100 range set up by the constructor.
     */
    private double selectedMin = 0;
    private double selectedMax = 100;
    /** 0 = no thumb, 1 = the minimum thumb, 2 = the maximum thumb. */
    private int pressedThumb;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        lineHeight = 3 * density;
        // The unchecked casts make the default range Integer 0..100 whatever T the caller
        // declared; setRangeValues replaces it.
        absoluteMinValue = (T) Integer.valueOf(0);
        absoluteMaxValue = (T) Integer.valueOf(100);
    }

    public void setRangeValues(T minValue, T maxValue) {
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        // Setting new bounds also resets the selection to the full range.
        selectedMin = minValue.doubleValue();
        selectedMax = maxValue.doubleValue();
        invalidate();
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        return toValue(selectedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(selectedMax);
    }

    /** Clamped to the absolute minimum and the selected maximum. */
    public void setSelectedMinValue(T value) {
        // Clamping to the selected maximum as well keeps the minimum from passing it: with a range
        // 0..100 and a maximum of 40, asking for 70 gives 40.
        selectedMin = Math.max(absoluteMinValue.doubleValue(), Math.min(value.doubleValue(), selectedMax));
        invalidate();
    }

    /** Clamped to the selected minimum and the absolute maximum. */
    public void setSelectedMaxValue(T value) {
        selectedMax = Math.min(absoluteMaxValue.doubleValue(), Math.max(value.doubleValue(), selectedMin));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        Number number;
        if (absoluteMaxValue instanceof Long) {
            // The number type follows the absolute maximum: Long when it is a Long, otherwise
            // Integer, in both cases rounded, so 12.6 becomes 13.
            number = Long.valueOf(Math.round(value));
        } else {
            number = Integer.valueOf((int) Math.round(value));
        }
        return (T) number;
    }

    private float valueToX(double value) {
        double span = absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue();
        // A range of zero width gives fraction 0, which puts both thumbs at the left end instead
        // of dividing by zero.
        double fraction = span <= 0 ? 0 : (value - absoluteMinValue.doubleValue()) / span;
        // Thumbs are centred between thumbRadius and width - thumbRadius so they are never cut
        // off; with a width of 220, a radius of 10 and a range of 0..100, the value 25 sits at 10
        // + 0.25 * 200 = 60.
        return (float) (thumbRadius + fraction * (getWidth() - 2 * thumbRadius));
    }

    private double xToValue(float x) {
        float usable = getWidth() - 2 * thumbRadius;
        // This is the inverse of valueToX, with touches outside the track clamped to its ends.
        double fraction = usable <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbRadius) / usable));
        return absoluteMinValue.doubleValue()
                + fraction * (absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one thumb plus padding; the width comes from the parent.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        paint.setColor(LINE_COLOR);
        // The grey line spans the whole usable track, and the coloured part between the thumbs is
        // drawn over it.
        canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The chosen thumb jumps to the touch point at once, so a tap anywhere moves the
                // nearer end of the range.
                pressedThumb = nearestThumb(x);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                // The final position is applied before pressedThumb is cleared, because moveThumb
                // ignores touches when no thumb is pressed.
                moveThumb(x);
                pressedThumb = 0;
                if (listener != null) {
                    // The listener is called only here, so it hears a drag once, when the finger
                    // lifts.
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the values reached so far but does not report them.
                pressedThumb = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** When the thumbs sit together, the free side decides: at the far right the minimum moves. */
    private int nearestThumb(float x) {
        float toMin = Math.abs(x - valueToX(selectedMin));
        float toMax = Math.abs(x - valueToX(selectedMax));
        if (toMin == toMax) {
            // A tie also happens when the thumbs are apart and the touch falls exactly halfway
            // between them; then x lies right of the minimum, so the maximum moves unless it
            // already sits at the absolute maximum.
            return x < valueToX(selectedMin) || selectedMax >= absoluteMaxValue.doubleValue() ? 1 : 2;
        }
        return toMin < toMax ? 1 : 2;
    }

    private void moveThumb(float x) {
        double value = xToValue(x);
        if (pressedThumb == 1) {
            // Each thumb stops at the other one, so the minimum never exceeds the maximum.
            selectedMin = Math.min(value, selectedMax);
        } else if (pressedThumb == 2) {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
    }

    public interface OnRangeSeekBarChangeListener<T extends Number> {
        /**
         * Receives the rounded selected bounds in the type chosen by toValue.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
