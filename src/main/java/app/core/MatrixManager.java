/*
 * Scales and rotates a View so that content of a known size fits it in one of several ScaleType
 * modes. A rotation or scale type requested before setSize supplies a positive size is stored as
 * pending, along with a weak reference to the view, and setSize replays it through applyPending.
 * size is kept in the rotated frame: width and height are swapped at 90 or 270 degrees, and
 * applyScale swaps the axes back to match the view.
 */
package app.core;

import android.graphics.Point;
import android.util.Log;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class MatrixManager {


    private static final String TAG = "MatrixManager";
    protected static final int QUARTER_TURN = 90;

    @NonNull
    protected Point size = new Point(0, 0);
    @IntRange(from = 0, to = 359)
    protected int rotation = 0;
    @NonNull
    protected ScaleType scaleType = ScaleType.FIT_CENTER;
    @Nullable
    protected Integer pendingRotation = null;
    @Nullable
    protected ScaleType pendingScaleType = null;
    @NonNull
    protected WeakReference<View> viewRef = new WeakReference<>(null);


    /**
     * A pending rotation takes priority over the applied one, so callers see the requested value
     * before any size is known.
     */
    public int getRotation() {
        return (pendingRotation != null) ? pendingRotation : rotation;
    }

    /**
     * Only size and rotation return to zero; scaleType and any pending values stay in place.
     */
    public void reset() {
        setSize(0, 0);
        rotation = 0;
    }

    public boolean hasSize() {
        return size.x > 0 && size.y > 0;
    }

    public void setSize(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        // Width and height are stored swapped when rotated by 90 or 270 degrees
        final boolean onAxis = (rotation / QUARTER_TURN) % 2 == 1;
        size.x = onAxis ? height : width;
        size.y = onAxis ? width : height;
        if (hasSize()) applyPending();
    }

    @NonNull
    public ScaleType getScaleType() {
        return pendingScaleType == null ? scaleType : pendingScaleType;
    }

    protected void scaleCenterCrop(@NonNull View view) {
        // Each ratio is view extent divided by content extent, and the larger ratio wins. Example:
        // a 1000x500 view with 200x200 content gives ratios 5 and 2.5, scale 5, so scaleX is 1 and
        // scaleY is 2.
        final float widthRatio = (float) view.getWidth() / size.x;
        final float heightRatio = (float) view.getHeight() / size.y;
        final float scale = Math.max(widthRatio, heightRatio);
        applyScale(view, scale / widthRatio, scale / heightRatio);
    }

    protected void scaleFitCenter(@NonNull View view) {
        // Uses the same ratios as center crop, but the smaller one wins. With the 1000x500 view
        // and 200x200 content the scale is 2.5, so scaleX is 0.5 and scaleY is 1.
        final float widthRatio = (float) view.getWidth() / size.x;
        final float heightRatio = (float) view.getHeight() / size.y;
        final float scale = Math.min(widthRatio, heightRatio);
        applyScale(view, scale / widthRatio, scale / heightRatio);
    }

    protected void scaleCenterInside(@NonNull View view) {
        // Content larger than the view on either axis is fitted; otherwise scaleCenter keeps it at
        // its own size.
        if (size.x > view.getWidth() || size.y > view.getHeight()) scaleFitCenter(view);
        else scaleCenter(view);
    }

    protected void scaleFitXY(@NonNull View view) {
        applyScale(view, 1f, 1f);
    }

    public void setRotation(@NonNull View view, @IntRange(from = 0, to = 359) int rotation) {
        // Without a known size the rotation is applied later
        if (!hasSize()) {
            this.pendingRotation = rotation;
            this.viewRef = new WeakReference<>(view);
            return;
        }
        // Size is swapped only when the number of quarter turns changes parity, as from 0 to 90
        // but not from 90 to 270; the current scale type is then applied again to the swapped
        // size.
        final boolean newOnAxis = (rotation / QUARTER_TURN) % 2 == 1;
        final boolean oldOnAxis = (this.rotation / QUARTER_TURN) % 2 == 1;
        if (newOnAxis != oldOnAxis) {
            final int t = size.x;
            size.x = size.y;
            size.y = t;
            applyScaleType(view, scaleType);
        }
        this.rotation = rotation;
        view.setRotation(rotation);
    }

    public boolean applyScaleType(@NonNull View view, @NonNull ScaleType scaleType) {
        // Without a known size the scale type is applied later
        if (!hasSize()) {
            this.pendingScaleType = scaleType;
            this.viewRef = new WeakReference<>(view);
            return false;
        }
        // A view that has no width or height yet cannot be scaled. scaleType stays unchanged and
        // false is returned, so applyPending keeps the request pending.
        if (view.getHeight() == 0 || view.getWidth() == 0) {
            Log.d(TAG, "Unable to apply scale with a view size of (" + view.getWidth() + ", " + view.getHeight() + ")");
            return false;
        }
        this.scaleType = scaleType;
        switch (scaleType) {
            case CENTER:
                scaleCenter(view);
                break;
            case CENTER_INSIDE:
                scaleCenterInside(view);
                break;
            case FIT_XY:
                scaleFitXY(view);
                break;
            case FIT_CENTER:
                scaleFitCenter(view);
                break;
            case CENTER_CROP:
                scaleCenterCrop(view);
                break;
            // NONE scales exactly as FIT_XY does.
            case NONE:
                applyScale(view, 1f, 1f);
                break;
        }
        return true;
    }

    protected void scaleCenter(@NonNull View view) {
        // The ratios are content over view, so 200x200 content in a 1000x500 view gives scaleX 0.2
        // and scaleY 0.4.
        applyScale(view, (float) size.x / view.getWidth(), (float) size.y / view.getHeight());
    }

    protected void applyScale(@NonNull View view, float scaleX, float scaleY) {
        // A rotated view scales along swapped axes
        final boolean onAxis = (rotation / QUARTER_TURN) % 2 == 1;
        // At a quarter-turn rotation the factors trade axes and are corrected by the view's
        // aspect. For a 1000x500 view, scaleX becomes the old scaleY times 0.5 and scaleY becomes
        // the old scaleX times 2.
        if (onAxis) {
            final float temp = scaleX;
            scaleX = scaleY * view.getHeight() / view.getWidth();
            scaleY = temp * view.getWidth() / view.getHeight();
        }
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
    }


    protected void applyPending() {
        // Reached from setSize only once a size exists, so the setRotation and applyScaleType
        // calls below take their sized paths instead of queuing the request again.
        final View view = viewRef.get();
        if (view != null) {
            if (pendingRotation != null) {
                setRotation(view, pendingRotation);
                pendingRotation = null;
            }
            // A scale type the view cannot take yet (no width or height) stays pending with its view.
            if (pendingScaleType != null && applyScaleType(view, pendingScaleType)) {
                pendingScaleType = null;
            }
        }
        // The view reference is dropped as soon as no scale type is waiting for it.
        if (pendingScaleType == null) {
            viewRef = new WeakReference<>(null);
        }
    }

}
