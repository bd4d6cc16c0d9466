/*
 * Keeps an ordered list of CollageItems, drawn first to last, and a selected item whose frame and
 * delete corner are drawn on top of them. Touch handling works as a small state machine. onDown
 * either hits the delete corner or picks the topmost item under the finger. ACTION_MOVE drags,
 * scales or turns the selected item by post-multiplying its matrix. ACTION_UP turns a gesture that
 * never moved into a single or double tap. The flags dragging, moved and wasSelected and the
 * stored coordinates carry state between events and are reset on each ACTION_DOWN.
 */
package com.ralviria.foldergallery.edit.photo.make.custom.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Layer of text and sticker items over a photo. A touch on an item selects it and drags it, two
 * fingers scale and turn it, a tap opens its editor, a double tap asks to edit its text. The
 * selected item gets a frame and a delete corner (top left); a tap on empty space drops the
 * selection. Listener calls go to each item's CollageItemListener.
 */
public class CollageView extends View {
    /**
     * Two taps on the same item whose up events are at most this many milliseconds apart count as
     * a double tap.
     */
    private static final long DOUBLE_TAP_MS = 300;

    private final ArrayList<CollageItem> items = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private final int touchSlop;
    private CollageItem currentItem;

    /**
     * Only true after ACTION_DOWN hit an item; moves and taps are ignored otherwise.
     */
    private boolean dragging;
    /**
     * Set once the finger passes touchSlop or a second finger lands, so the gesture can no longer
     * be a tap.
     */
    private boolean moved;
    /**
     * Whether the item touched in onDown was already selected; it is passed to openItemEditor as
     * modify.
     */
    private boolean wasSelected;
    private float lastX, lastY, downX, downY;
    private float lastDistance, lastAngle;
    private long lastTapTime;
    private CollageItem lastTapItem;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(0xFFE53935);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public CollageItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Returns the live list, so changing it changes what is drawn and hit-tested.
     */
    public ArrayList<CollageItem> getListItem() {
        return items;
    }

    /**
     * Adds the item centred in the view, shrunk if needed to at most a third of maxHeight and
     * four fifths of the view width, and makes it the selected item.
     */
    public void addItem(CollageItem item, int maxHeight) {
        Bitmap bitmap = item.getBitmap();
        if (bitmap != null && getWidth() > 0) {
            // Never enlarges: a 2000x1000 bitmap in a 1080-wide view with maxHeight 1920 gets
            // min(1, 640/1000, 864/2000) = 0.432. Before layout, when the width is 0, the matrix
            // is left as it was.
            float scale = Math.min(1f, Math.min(maxHeight / 3f / bitmap.getHeight(), getWidth() * 0.8f / bitmap.getWidth()));
            item.getMatrix().setScale(scale, scale);
            item.getMatrix().postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
        }
        items.add(item);
        currentItem = item;
        if (item.getListener() != null) {
            item.getListener().onItemAdded(item);
        }
        invalidate();
    }

    /**
     * Drops the selection without telling the listener.
     */
    public void clearSelection() {
        currentItem = null;
        invalidate();
    }

    /**
     * Ends the editing of the selected item: its changes stay and the selection is dropped.
     */
    public void applyChanges() {
        clearSelection();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CollageItem item : items) {
            item.draw(canvas);
        }
        if (currentItem != null) {
            float[] c = currentItem.getMappedCorners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            // The delete circle sits on the mapped top-left corner, so it follows the item's
            // rotation; onDown tests the same point and radius.
            canvas.drawCircle(c[0], c[1], deleteRadius, deletePaint);
            // Each cross arm reaches d in both directions, e.g. 9.6px for a 24px radius.
            float d = deleteRadius / 2.5f;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, crossPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch tracking starts only while a drag is under way; marking the gesture as
                // moved keeps the lifting of both fingers from counting as a tap.
                if (dragging && event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging || currentItem == null) {
                    return true;
                }
                if (event.getPointerCount() >= 2) {
                    float newDistance = distance(event);
                    float newAngle = angle(event);
                    // Scaling and turning both pivot on the item's current centre, so the centre
                    // stays put.
                    PointF center = currentItem.getMappedCenter();
                    // Guards against dividing by zero when both fingers started on the same spot.
                    if (lastDistance > 0) {
                        float factor = newDistance / lastDistance;
                        currentItem.getMatrix().postScale(factor, factor, center.x, center.y);
                    }
                    currentItem.getMatrix().postRotate(newAngle - lastAngle, center.x, center.y);
                    lastDistance = newDistance;
                    lastAngle = newAngle;
                } else {
                    if (Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                    }
                    // Once the slop is passed, the item follows each move's delta from lastX and
                    // lastY, so the distance covered within the slop is not applied and the item
                    // does not jump.
                    if (moved) {
                        currentItem.getMatrix().postTranslate(x - lastX, y - lastY);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that began on an item and never moved counts as a tap.
                if (dragging && !moved && currentItem != null) {
                    onTap(currentItem, event.getEventTime());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(float x, float y) {
        dragging = false;
        moved = false;
        lastX = downX = x;
        lastY = downY = y;
        if (currentItem != null) {
            float[] c = currentItem.getMappedCorners();
            // The delete corner is checked before hit-testing, so a touch on it removes the item
            // even when another item lies under it.
            if (Math.hypot(x - c[0], y - c[1]) <= deleteRadius) {
                removeCurrentItem();
                return true;
            }
        }
        CollageItem hit = null;
        // Walking from the end finds the topmost item, since later items are drawn over earlier
        // ones.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).contains(x, y)) {
                hit = items.get(i);
                break;
            }
        }
        if (hit == null) {
            if (currentItem != null) {
                CollageItem previous = currentItem;
                currentItem = null;
                invalidate();
                if (previous.getListener() != null) {
                    previous.getListener().onItemDeselected(previous);
                }
            }
            // Returning false declines the gesture, so this view gets no further events from it
            // and the touch can reach views below.
            return false;
        }
        wasSelected = hit == currentItem;
        if (!wasSelected) {
            currentItem = hit;
            invalidate();
            if (hit.getListener() != null) {
                hit.getListener().onItemSelected(hit);
            }
        }
        dragging = true;
        return true;
    }

    private void onTap(CollageItem item, long time) {
        CollageItem.CollageItemListener listener = item.getListener();
        // E.g. taps at 1000 and 1250 ms on the same item are 250 apart, within 300, so the second
        // is a double tap; lastTapItem is then cleared so that a third tap starts a new pair.
        boolean doubleTap = item == lastTapItem && time - lastTapTime <= DOUBLE_TAP_MS;
        lastTapItem = doubleTap ? null : item;
        lastTapTime = time;
        if (listener == null) {
            return;
        }
        if (doubleTap) {
            listener.onTextEditRequested(item);
        } else {
            listener.openItemEditor(item, wasSelected);
        }
    }

    private void removeCurrentItem() {
        CollageItem item = currentItem;
        currentItem = null;
        items.remove(item);
        invalidate();
        // The listener hears onItemDeselected before onItemRemoved.
        if (item.getListener() != null) {
            item.getListener().onItemDeselected(item);
            item.getListener().onItemRemoved(item);
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Gives the angle of the line from pointer 0 to pointer 1 in degrees; the change between
        // moves is the rotation that gets applied.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
