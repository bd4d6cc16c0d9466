/*
 * Adds nothing to BaseHelper; the private constructor blocks outside instantiation.
 */
package app.core;

public final class BaseHelperUtils extends BaseHelper {
    private BaseHelperUtils() {
        super();
    }
}
