package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.ReplaceWith;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.MustBeDocumented;

/**
 * 标记已弃用的元素。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.ANNOTATION_TYPE})
@MustBeDocumented
@kotlin.annotation.Target(allowedTargets = {
        AnnotationTarget.CLASS,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.ANNOTATION_CLASS,
        AnnotationTarget.CONSTRUCTOR,
        AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.TYPEALIAS
})
public @interface DeprecatedNotice {

    /**
     * 弃用说明。
     */
    String message();

    /**
     * 弃用级别，默认为警告。
     */
    Severity level() default Severity.WARNING;

    /**
     * 建议的替代表达式。
     */
    ReplaceWith replaceWith() default @ReplaceWith(expression = "", imports = {});
}
