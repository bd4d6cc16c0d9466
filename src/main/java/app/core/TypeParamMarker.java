/*
 * Marker annotation with no members for type parameters. It is kept in class files but not visible
 * at runtime, and the Kotlin meta-annotations mirror this.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE_PARAMETER)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.TYPE_PARAMETER})
public @interface TypeParamMarker {
}
