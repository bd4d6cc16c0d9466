/*
 * Annotation for type uses that carries one required name string. It is kept at runtime and is
 * declared for Kotlin type targets as well as Java type uses.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.SinceKotlin;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.MustBeDocumented;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
@MustBeDocumented
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.TYPE)
@SinceKotlin(version = "1.1")
public @interface TypeName {
    String name();
}
