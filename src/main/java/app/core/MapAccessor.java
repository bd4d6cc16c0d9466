package app.core;

import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Reads a map entry that must be present.
 */
public final class MapAccessor {
    private MapAccessor() {
    }

    /**
     * Returns the value under key, which may be null; throws NoSuchElementException when the key is
     * missing.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Map<?, ?> map, Object key) {
        Object value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return (T) value;
    }
}
