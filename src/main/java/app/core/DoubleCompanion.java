package app.core;

/**
 * Stands for the companion of Double, the receiver of static-like Double helpers.
 */
public class DoubleCompanion {
}
