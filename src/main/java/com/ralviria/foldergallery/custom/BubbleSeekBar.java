/*
 * Keeps a float value from 3 to 8 and draws it as a track with six marks, at the whole numbers 3
 * through 8, each labelled from sectionTexts. Touches turn into values through xToValue, and
 * onDraw turns values back into positions through valueToX, so both rely on the same inset track
 * ends from left() and right(). While a finger is down, dragging enlarges the thumb and shows a
 * bubble with the rounded value. On lift the value snaps to a mark, and the listener hears
 * released, then changed, then finished; setProgress reports changed and finished with fromUser
 * false.
 */
package com.ralviria.foldergallery.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over 3 to 8 in five sections. A label is drawn under each section mark (the caller may
 * replace the labels), a bubble over the thumb shows the value while it is dragged, and on release
 * the thumb snaps to the nearest mark.
 */
public class BubbleSeekBar extends View {
    private static final float MIN = 3f;
    private static final float MAX = 8f;
    /**
     * Five sections give six marks, at indices 0 to 5, so every loop over marks runs to
     * SECTION_COUNT inclusive.
     */
    private static final int SECTION_COUNT = 5;
    private static final int TRACK_COLOR = 0xFFBDBDBD;
    private static final int ACTIVE_COLOR = 0xFF7454F0;
    private static final int TEXT_COLOR = 0xFF757575;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * The thumb radius is 8 dp; both track ends are inset by its diameter so the enlarged thumb
     * and the bubble fit inside the view.
     */
    private final float thumbRadius;
    /**
     * Holds the exact dragged value, which can be fractional; listeners get it as progressFloat
     * next to the rounded getProgress().
     */
    private float progress = MIN;
    private boolean dragging;
    /**
     * Keyed by mark index 0 to 5; an index with no entry gets no label in onDraw.
     */
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= SECTION_COUNT; i++) {
            // The default labels are "3" to "8", because sectionValue(i) is 3 + i.
            sectionTexts.put(i, String.valueOf((int) sectionValue(i)));
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Gives the customizer the default labels (one per mark, keyed by mark index) to change. */
    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        // The customizer receives the current labels and the section count, and the array it
        // returns replaces them whole.
        sectionTexts = customSectionTextArray.onCustomize(SECTION_COUNT, sectionTexts);
        invalidate();
    }

    /** Sets the value (clamped to 3..8) and reports it as not coming from the user. */
    public void setProgress(float value) {
        // Clamped but not snapped, so a value such as 4.4 stays as it is until the next release.
        progress = Math.max(MIN, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onTransitionProgressChanged(this, getProgress(), progress, false);
            listener.onTransitionProgressFinished(this, getProgress(), progress, false);
        }
    }

    public int getProgress() {
        // Rounds half up: 5.5 reads as 6, 5.4 as 5.
        return Math.round(progress);
    }

    private static float sectionValue(int index) {
        // Evenly spaced marks: 3 + index * 5 / 5, so index 2 gives 5.
        return MIN + index * (MAX - MIN) / SECTION_COUNT;
    }

    private float left() {
        return getPaddingLeft() + thumbRadius * 2;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius * 2;
    }

    private float valueToX(float value) {
        // Linear map from 3..8 onto left()..right(); with left 40 and right 240, the value 5.5 is
        // halfway and lands at x 140.
        return left() + (value - MIN) / (MAX - MIN) * (right() - left());
    }

    private float xToValue(float x) {
        float width = right() - left();
        // A view too narrow for a track yields fraction 0, the minimum, instead of dividing by
        // zero or a negative width.
        float fraction = width <= 0 ? 0 : (x - left()) / width;
        // Touches beyond either end are clamped, so the value never leaves 3..8.
        return MIN + Math.max(0, Math.min(1, fraction)) * (MAX - MIN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the bubble above the track and the labels below it.
        int height = (int) (thumbRadius * 2 + 64 * density) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted height (thumb diameter plus 64 dp plus padding) unless the
        // parent's spec is exact or smaller.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float trackY = getHeight() / 2f;
        float thumbX = valueToX(progress);
        paint.setColor(TRACK_COLOR);
        paint.setStrokeWidth(2 * density);
        // The grey line spans the whole track, and the coloured line drawn over it runs only to
        // the thumb, marking the chosen part.
        canvas.drawLine(left(), trackY, right(), trackY, paint);
        paint.setColor(ACTIVE_COLOR);
        canvas.drawLine(left(), trackY, thumbX, trackY, paint);
        for (int i = 0; i <= SECTION_COUNT; i++) {
            float x = valueToX(sectionValue(i));
            // A mark at or below the value is coloured as chosen.
            paint.setColor(sectionValue(i) <= progress ? ACTIVE_COLOR : TRACK_COLOR);
            canvas.drawCircle(x, trackY, 3 * density, paint);
            String text = sectionTexts.get(i);
            if (text != null) {
                paint.setColor(TEXT_COLOR);
                canvas.drawText(text, x, trackY + thumbRadius + 18 * density, paint);
            }
        }
        paint.setColor(ACTIVE_COLOR);
        canvas.drawCircle(thumbX, trackY, dragging ? thumbRadius * 1.3f : thumbRadius, paint);
        if (dragging) {
            // The bubble sits 18 dp above the top of the thumb, with its 14 dp radius, so it stays
            // inside the space reserved by onMeasure.
            float bubbleY = trackY - thumbRadius - 18 * density;
            canvas.drawCircle(thumbX, bubbleY, 14 * density, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(getProgress()), thumbX, bubbleY + 4 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the touch, so it passes to the views beneath.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over a horizontal drag once the finger
                    // is down.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the thumb jumps to the touched place
            case MotionEvent.ACTION_MOVE:
                // The thumb follows the finger continuously; snapping to a mark happens only on
                // release.
                progress = xToValue(event.getX());
                invalidate();
                if (listener != null) {
                    listener.onTransitionProgressChanged(this, getProgress(), progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    // Released is reported with the unsnapped value, before the snap below changes
                    // it.
                    listener.onTransitionTouchReleased(this, getProgress(), progress);
                }
                // For example, a drag ending at 6.3 becomes 6, and the following changed and
                // finished calls report 6.
                progress = nearestSectionValue(progress);
                invalidate();
                if (listener != null) {
                    listener.onTransitionProgressChanged(this, getProgress(), progress, true);
                    listener.onTransitionProgressFinished(this, getProgress(), progress, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float nearestSectionValue(float value) {
        float nearest = MIN;
        for (int i = 0; i <= SECTION_COUNT; i++) {
            // The strict comparison sends a tie to the lower mark: 5.5 is as near 5 as 6, and it
            // snaps to 5.
            if (Math.abs(sectionValue(i) - value) < Math.abs(nearest - value)) {
                nearest = sectionValue(i);
            }
        }
        return nearest;
    }

    public interface OnProgressChangedListener {
        /**
         * Called on each drag step and after each snap or setProgress; fromUser tells touches from
         * code.
         */
        void onTransitionProgressChanged(BubbleSeekBar transitionSeekBar, int progress, float progressFloat, boolean fromUser);

        void onTransitionTouchReleased(BubbleSeekBar transitionSeekBar, int progress, float progressFloat);

        void onTransitionProgressFinished(BubbleSeekBar transitionSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public interface CustomSectionTextArray {
        /**
         * Receives the section count and the current labels keyed by mark index, and returns the
         * labels to use.
         */
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }
}
