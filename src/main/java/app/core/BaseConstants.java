package app.core;

/**
 * Empty base of a constants-only class.
 */
public class BaseConstants {
}
