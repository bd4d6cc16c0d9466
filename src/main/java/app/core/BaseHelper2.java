package app.core;

/**
 * Empty base of a static-only helper class.
 */
public class BaseHelper2 {
}
