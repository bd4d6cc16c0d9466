/*
 * Process-wide holder of a list of strings. Its single instance is created on the first
 * getInstance call and reused after that. All other methods work directly on that one list.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class StringCache {
    private static volatile StringCache instance;
    private List<String> entries;

    private StringCache() {
        entries = new ArrayList<>();
    }

    /**
     * The instance is created only once, and every later call returns the same object.
     */
    public static synchronized StringCache getInstance() {
        if (instance == null) {
            synchronized (StringCache.class) {
                if (instance == null) {
                    instance = new StringCache();
                }
            }
        }
        return instance;
    }

    public List<String> getEntries() {
        // Returns the backing list itself, so a caller's edits change the cache directly.
        return entries;
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public int size() {
        return entries.size();
    }

    public void clearEntries() {
        entries.clear();
    }
}
