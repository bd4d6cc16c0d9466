/*
 * A lookup table indexed by enum ordinal, so a switch can branch on fixed case numbers.
 */
package app.core;

// Maps Alignment.Horizontal constants to switch case numbers
public final class AlignmentSwitchMap {
    /**
     * The array has one slot per constant, and any Horizontal value not assigned below keeps 0,
     * which matches no case.
     */
    public static final int[] HORIZONTAL_CASES = new int[Alignment.Horizontal.values().length];

    static {
        HORIZONTAL_CASES[Alignment.Horizontal.Left.ordinal()] = 1;
        HORIZONTAL_CASES[Alignment.Horizontal.Center.ordinal()] = 2;
        HORIZONTAL_CASES[Alignment.Horizontal.Right.ordinal()] = 3;
    }
}
