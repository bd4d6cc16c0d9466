package app.core;

/**
 * Stands for the companion of Float, the receiver of static-like Float helpers.
 */
public class FloatCompanion {
}
