package app.core;

import kotlin.annotation.AnnotationRetention;

/**
 * Tells how long a Kotlin annotation is kept (Kotlin's Retention, renamed).
 */
public @interface KRetention {
    AnnotationRetention value();
}
