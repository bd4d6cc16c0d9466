package app.core;

import kotlin.annotation.AnnotationTarget;

/**
 * Lists the Kotlin targets an annotation type may be put on (Kotlin's Target, renamed).
 */
public @interface AllowedTargets {
    AnnotationTarget[] allowedTargets();
}
