package app.core;

/**
 * Alignment choices; Horizontal places content at the left, centre or right.
 */
public final class Alignment {
    private Alignment() {
    }

    public enum Horizontal {
        Left, Center, Right
    }
}
