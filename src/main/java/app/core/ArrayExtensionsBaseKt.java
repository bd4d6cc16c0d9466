package app.core;

/**
 * Empty base of the array helpers; it only gives them a common parent.
 */
public class ArrayExtensionsBaseKt {
}
