/*
 * Process-wide holder of the editor's current frame choice, overlay choice and alpha value. Each
 * choice is stored as an index into a fixed table of drawable ids. Index 0 of each table holds -1
 * and means none, which hasFrame and hasOverlay test for. getFrameResource and getOverlayResource
 * look up the id for the current index. An index outside its table makes that lookup throw
 * ArrayIndexOutOfBoundsException, so setters must be given values within the table.
 */
package app.core;

import com.videooo.musiceditorid.veditorplus.storepro.R;

public class ResourceConfig {

    private int[] frameResIds = new int[]{
            -1,
            R.drawable.frr1,
            R.drawable.frr2,
            R.drawable.frr3,
            R.drawable.frr4,
            R.drawable.frr5,
            R.drawable.frr6,
            R.drawable.frr7,
            R.drawable.frr8,
            R.drawable.frr9,
            R.drawable.frr10,
            R.drawable.frr11,
            R.drawable.frr12,
            R.drawable.frr13,
            R.drawable.frr14,
            R.drawable.f41,
            R.drawable.fr22,
            R.drawable.fr23,
            R.drawable.fr24,
            R.drawable.fr25,
            R.drawable.fr26,
            R.drawable.fr27,
            R.drawable.fr28,
            R.drawable.fr1,
            R.drawable.fr2,
            R.drawable.fr4,
            R.drawable.fr5,
            R.drawable.fr6,
            R.drawable.fr7,
            R.drawable.fr8,
            R.drawable.fr9,
            R.drawable.fr10,
            R.drawable.fr11,
            R.drawable.fr12,
            R.drawable.fr14,
            R.drawable.fr15,
            R.drawable.fr16,
            R.drawable.fr17,
            R.drawable.fr18,
            R.drawable.fr19,
            R.drawable.fr20,
            R.drawable.fr21
    };
    /**
     * Starts at 0, so no frame is chosen until setFrameIndex is called.
     */
    private int frameIndex = 0;
    private int[] overlayResIds = new int[]{
            -1,
            R.drawable.e8,
            R.drawable.e71,
            R.drawable.e4,
            R.drawable.e1,
            R.drawable.e2,
            R.drawable.e3,
            R.drawable.e9,
            R.drawable.e15,
            R.drawable.e11,
            R.drawable.e12,
            R.drawable.e19,
            R.drawable.e20,
            R.drawable.r1,
            R.drawable.r2,
            R.drawable.r7
    };
    private int overlayIndex = 0;
    /**
     * Starts at 255, the top of an 8-bit alpha range; setAlpha stores any int as given.
     */
    private int alpha = 255;
    private static volatile ResourceConfig instance;

    private ResourceConfig() {

    }

    /**
     * The first call creates the single instance and every later call returns it. The whole method
     * is synchronized, so only one thread runs the null check at a time.
     */
    public static synchronized ResourceConfig getInstance() {
        if (instance == null) {
            synchronized (SpeedController.class) {
                if (instance == null) {
                    instance = new ResourceConfig();
                }
            }
        }
        return instance;
    }

    public void setOverlayIndex(int overlayIndex) {
        this.overlayIndex = overlayIndex;
    }

    public boolean hasOverlay() {
        return overlayIndex != 0;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getOverlayIndex() {
        return overlayIndex;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public boolean hasFrame() {
        return frameIndex != 0;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public int getOverlayResource() {
        // With index 0 this returns -1, not a drawable id, so callers check hasOverlay first.
        return overlayResIds[overlayIndex];
    }

    public int getAlpha() {
        return alpha;
    }

    public int getFrameResource() {
        // For example, frameIndex 3 gives R.drawable.frr3, and frameIndex 0 gives -1.
        return frameResIds[frameIndex];
    }

    /** The frame choices, index 0 (-1) being no frame. */
    public int[] getFrameResources() {
        // Returns the table itself, so changing an element also changes what getFrameResource
        // returns for that index.
        return frameResIds;
    }

    /** The overlay choices, index 0 (-1) being no overlay. */
    public int[] getOverlayResources() {
        // Same as the frame table: the returned array is the one getOverlayResource reads from.
        return overlayResIds;
    }
}
