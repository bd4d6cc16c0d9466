/*
 * Has only a private constructor, so it cannot be instantiated or subclassed elsewhere.
 */
package app.core;

public final class NoInstance {
    private NoInstance() {
    }
}
