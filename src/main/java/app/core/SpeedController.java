/*
 * Process-wide singleton that holds a speed, 3.0 by default, and per-tier step parameters.
 * setSpeed and resetSpeed store the speed and recompute step, remainder and stepCount, while
 * getSpeed returns the stored speed.
 */
package app.core;

public class SpeedController {
    private static final float DEFAULT_SPEED = 3.0f;
    private static volatile SpeedController instance;
    private float step;
    private float remainder;
    private int stepCount = 0;
    private float speed = DEFAULT_SPEED;

    private SpeedController() {
    }

    /**
     * The static synchronized method already holds the class lock, so the inner synchronized block
     * on the same class re-enters it.
     */
    public static synchronized SpeedController getInstance() {
        if (instance == null) {
            synchronized (SpeedController.class) {
                if (instance == null) {
                    instance = new SpeedController();
                }
            }
        }
        return instance;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        computeStepParams(this.speed);
    }

    public float getSpeed() {
        return this.speed;
    }

    // Picks the step size for the speed tier and derives how many steps fit in the remainder.
    public final void computeStepParams(float speed) {
        // The double literals such as 1.5 are exact in float, so 1.5f matches. At speed 3.0, step
        // 0.09 gives a remainder of 3.0 - 1.98 = 1.02 and stepCount (int)(1.02 / 0.09) = 11.
        if (speed == 1.0f || speed == 1.5D) {
            step = 0.033f;
            remainder = speed - step * 22.0f;
        } else if (speed == 2.0f || speed == 2.5D) {
            step = 0.06f;
            remainder = speed - step * 22.0f;
        } else if (speed == 3.0f || speed == 3.5D) {
            step = 0.09f;
            remainder = speed - step * 22.0f;
        } else if (speed == 4.0f || speed == 4.5D) {
            step = 0.12f;
            remainder = speed - step * 22.0f;
        } else if (speed == 5.0f) {
            step = 0.125f;
            remainder = speed - step * 22.0f;
        } else if (speed == 6.0f) {
            step = 0.12f;
            remainder = speed - step * 22.0f;
        } else if (speed == 7.0f) {
            step = 0.12f;
            remainder = speed - step * 22.0f;
        } else {
            // Any speed outside the tiers, such as 0.5, lands here: the remainder 0.5 - 2.97 is
            // -2.47, and stepCount truncates toward zero to -18.
            step = 0.135f;
            remainder = speed - step * 22.0f;
        }
        stepCount = (int) (remainder / step);
    }

    public void resetSpeed() {
        speed = DEFAULT_SPEED;
        computeStepParams(DEFAULT_SPEED);
    }
}
