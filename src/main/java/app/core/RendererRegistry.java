package app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kinds of renderer, and the extra renderer classes registered for each kind by name.
 */
public final class RendererRegistry {
    private RendererRegistry() {
    }

    public enum RendererType {
        AUDIO, VIDEO, CLOSED_CAPTION, METADATA
    }

    /** Holds the registrations. */
    public static final class Data {
        public static final Map<RendererType, List<String>> registeredRendererClasses = new HashMap<>();

        private Data() {
        }
    }
}
