package app.core;

/**
 * Extra parameter type that keeps a default-argument constructor apart from the plain one.
 */
public class ConstructorMarker {
}
