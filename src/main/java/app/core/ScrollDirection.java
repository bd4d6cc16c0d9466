package app.core;

/**
 * Direction in which a run of characters scrolls.
 */
public enum ScrollDirection {
    SCROLL_UP, SCROLL_DOWN
}
