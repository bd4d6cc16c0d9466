package app.core;

/**
 * Empty base of the floating-point helpers; it only gives them a common parent.
 */
public class FloatingPointBase {
}
