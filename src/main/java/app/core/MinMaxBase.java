package app.core;

/**
 * Empty base of the min/max helpers; it only gives them a common parent.
 */
public class MinMaxBase {
}
