package app.core;

import io.reactivex.internal.util.Pow2;

/**
 * Rounds a capacity up to a power of two.
 */
public final class PowerOfTwo {
    private PowerOfTwo() {
    }

    public static int roundUp(int value) {
        return Pow2.roundToPowerOfTwo(value);
    }
}
