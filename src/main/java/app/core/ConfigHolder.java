/*
 * Singleton whose static flag records whether Java assertions are enabled for this class; init
 * does nothing, but calling it forces class initialization.
 */
package app.core;

import androidx.annotation.Keep;

@Keep
public final class ConfigHolder {
    public static final ConfigHolder INSTANCE = new ConfigHolder();
    @Debug
    public static final boolean assertionsEnabled = ConfigHolder.class.desiredAssertionStatus();

    private ConfigHolder() {
    }

    @Keep
    public static void init() {
    }
}
