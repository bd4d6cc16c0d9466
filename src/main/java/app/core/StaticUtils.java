/*
 * Cannot be instantiated; any use comes through what it inherits from BaseHelper2.
 */
package app.core;

public final class StaticUtils extends BaseHelper2 {
    private StaticUtils() { }
}
