package app.core;

/**
 * Empty base of the set helpers; it only gives them a common parent.
 */
public class SetBuilders {
}
