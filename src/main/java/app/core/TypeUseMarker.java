package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source-retained type-use marker, absent from compiled class files.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE_USE)
@Documented2
@Retention2(RetentionMode.SOURCE)
@Target2(allowedTargets = TargetKind.TYPE)
public @interface TypeUseMarker {
}
