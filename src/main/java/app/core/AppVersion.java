package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention keeps the version in the class file, but reflection cannot read it at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@Documented2
@Retention2(RetentionMode.BINARY)
@Target2(allowedTargets = {TargetKind.CLASS, TargetKind.PROPERTY, TargetKind.FIELD, TargetKind.CONSTRUCTOR,
        TargetKind.FUNCTION, TargetKind.PROPERTY_GETTER, TargetKind.PROPERTY_SETTER, TargetKind.TYPEALIAS})
public @interface AppVersion {
    String version();
}
