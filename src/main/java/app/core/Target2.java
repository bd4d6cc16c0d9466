package app.core;

/**
 * Lists the kinds of declaration an annotation type may be put on.
 */
public @interface Target2 {
    TargetKind[] allowedTargets();
}
