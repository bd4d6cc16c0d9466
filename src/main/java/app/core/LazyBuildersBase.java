package app.core;

/**
 * Empty base of the lazy-value builders; it only gives them a common parent.
 */
public class LazyBuildersBase {
}
