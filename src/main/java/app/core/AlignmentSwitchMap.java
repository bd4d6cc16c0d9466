package app.core;

// Maps Alignment.Horizontal constants to switch case numbers
public final class AlignmentSwitchMap {
    /**
     * Indexed by ordinal, holding case numbers 1 to 3. Entries that are never set stay 0.
     */
    public static final int[] $SwitchMap$app$core$Alignment$Horizontal = new int[Alignment.Horizontal.values().length];

    static {
        $SwitchMap$app$core$Alignment$Horizontal[Alignment.Horizontal.Left.ordinal()] = 1;
        $SwitchMap$app$core$Alignment$Horizontal[Alignment.Horizontal.Center.ordinal()] = 2;
        $SwitchMap$app$core$Alignment$Horizontal[Alignment.Horizontal.Right.ordinal()] = 3;
    }
}
