package app.core;

/**
 * Kinds of declaration named by {@link Target2}.
 */
public enum TargetKind {
    CLASS, PROPERTY, FIELD, CONSTRUCTOR, FUNCTION, PROPERTY_GETTER, PROPERTY_SETTER, TYPEALIAS, TYPE
}
