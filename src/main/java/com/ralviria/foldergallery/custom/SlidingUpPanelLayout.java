/*
 * Lays out child 0 above a strip of panelHeight pixels and places every later child at
 * panelTop(slideOffset), so slideOffset alone decides where the panel sits. A ViewDragHelper moves
 * the panel between panelTop(0) and panelTop(1); each move recomputes slideOffset and notifies the
 * slide listeners, and the helper's state changes drive PanelState. Touches that start off the
 * drag view are left to the children. setPanelState skips any animation: it sets the offset,
 * requests a layout and notifies the listeners directly.
 */
package com.ralviria.foldergallery.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout of two children: the first is the main content, the second a panel that peeks
 * panelHeight pixels out of the bottom (collapsed) and is dragged up by its drag view to its full
 * height (expanded). A tap on the drag view toggles the panel. State changes set in code apply at
 * once; a drag settles to the nearer end.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        /**
         * ANCHORED is only accepted as input to setPanelState and is treated as EXPANDED; DRAGGING
         * comes only from a drag.
         */
        EXPANDED, COLLAPSED, ANCHORED, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * A copy-on-write list lets a listener add another listener during a callback without breaking
     * the loop over the list.
     */
    private final List<PanelSlideListener> listeners = new CopyOnWriteArrayList<>();
    private final ViewDragHelper dragHelper;
    private View dragView;
    private int panelHeight;
    /** 0 when collapsed, 1 when expanded. */
    private float slideOffset;
    private PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1 is ViewDragHelper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragView(View view) {
        dragView = view;
        if (dragView != null) {
            // The tap collapses the panel from any state other than COLLAPSED, and expands it only
            // from COLLAPSED.
            dragView.setOnClickListener(v -> setPanelState(
                    panelState == PanelState.COLLAPSED ? PanelState.EXPANDED : PanelState.COLLAPSED));
        }
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /** ANCHORED opens the panel fully, as there is no anchor point below the top. */
    public void setPanelState(PanelState state) {
        // DRAGGING and null are ignored, since only a gesture can put the panel into the dragging
        // state.
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        // Aborting first stops any settle animation, which would otherwise keep moving the panel
        // and overwrite the new offset.
        dragHelper.abort();
        slideOffset = state == PanelState.COLLAPSED ? 0f : 1f;
        requestLayout();
        // The slide listeners hear the new offset first, and the state listeners after it; the
        // state is reported only if it changed.
        dispatchSlide();
        updateState(state);
    }

    private View panel() {
        // With fewer than two children there is no panel, and slideRange is 0.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        View panel = panel();
        // How far the panel can travel: its measured height minus the part that shows when
        // collapsed. For example, a 600 px panel with a panelHeight of 100 can move 500 px.
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private int panelTop(float offset) {
        // For a 1000 px layout with no padding, a panelHeight of 100 and a range of 500, offset 0
        // gives top 900, offset 1 gives 400, and offset 0.5 gives 650.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange());
    }

    private void updateState(PanelState state) {
        PanelState previous = panelState;
        // Repeating the same state does not notify listeners again.
        if (previous == state) {
            return;
        }
        panelState = state;
        for (PanelSlideListener listener : listeners) {
            listener.onPanelStateChanged(panel(), previous, state);
        }
    }

    private void dispatchSlide() {
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel(), slideOffset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The specs' sizes are taken as they stand, so the layout fills whatever space it is
        // offered whatever the mode.
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = innerHeight;
            int heightMode = MeasureSpec.EXACTLY;
            if (i == 0) {
                // The content is shortened by panelHeight so the collapsed strip never covers it.
                childHeight = innerHeight - panelHeight;
            } else if (child.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                // A panel set to wrap_content may grow up to the full inner height; a fixed height
                // is capped at that height, and match_parent takes it all.
                heightMode = MeasureSpec.AT_MOST;
            } else if (child.getLayoutParams().height >= 0) {
                childHeight = Math.min(child.getLayoutParams().height, innerHeight);
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), heightMode));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the first child is anchored at the top; every other child follows the slide
            // offset.
            int top = i == 0 ? getPaddingTop() : panelTop(slideOffset);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private boolean isDragViewUnder(int x, int y) {
        // Without a drag view, the whole panel acts as the handle.
        View target = dragView != null ? dragView : panel();
        if (target == null || !target.isShown()) {
            return false;
        }
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];
        target.getLocationOnScreen(viewLocation);
        getLocationOnScreen(parentLocation);
        // The touch is relative to this layout, so both views are compared in screen coordinates,
        // which also works when the drag view is nested deep inside the panel.
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + target.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + target.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isDragViewUnder((int) ev.getX(), (int) ev.getY())) {
            // Cancelling clears any state left over in the helper, so touches that start elsewhere
            // go to the children untouched.
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isDragViewUnder((int) ev.getX(), (int) ev.getY())) {
            // Returning false on the down event means the rest of that gesture is not sent here.
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle started in onViewReleased, and a new frame is posted
        // until the panel has stopped.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the second child can be dragged.
            return child == panel();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // ViewDragHelper uses this distance to decide whether vertical movement becomes a
            // drag; it is also the distance slideOffset is scaled by.
            return slideRange();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the panel between its expanded top (the smaller y) and its collapsed top.
            return Math.max(panelTop(1f), Math.min(panelTop(0f), top));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            int range = slideRange();
            // This is the inverse of panelTop; with a collapsed top of 900 and a range of 500, a
            // top of 650 gives 0.5.
            slideOffset = range == 0 ? 0f : (float) (panelTop(0f) - top) / range;
            dispatchSlide();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Any upward fling expands and any downward fling collapses; with no velocity the
            // panel goes to the nearer end, and exactly halfway counts as expanded.
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset >= 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTop(expand ? 1f : 0f));
            // The invalidate starts the computeScroll loop that carries the settle through.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                // The state changes only once the helper is idle at an end; any offset in between
                // keeps the current state.
                updateState(slideOffset >= 1f ? PanelState.EXPANDED : slideOffset <= 0f ? PanelState.COLLAPSED : panelState);
            } else if (state == ViewDragHelper.STATE_DRAGGING) {
                // The drag state is entered when a finger takes the panel, not while it settles
                // after release.
                updateState(PanelState.DRAGGING);
            }
        }
    }
}
