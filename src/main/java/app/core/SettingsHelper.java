/*
 * Every method goes through prefs(), which opens the file named after the package plus
 * "_preferences" in private mode. Writes use apply(), so the new value is in memory at once and
 * reaches disk in the background; a read straight after a write already sees it. A key that was
 * never written reads as 0, false or null, as the getters' defaults say.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the app's default SharedPreferences: launch count, the studio sort (field and
 * direction), the chosen save folder, and plain values by key.
 */
public class SettingsHelper {
    private static final String KEY_LAUNCH_COUNT = "pref_open_app_count";
    private static final String KEY_SORT_FIELD = "pref_sort_by";
    private static final String KEY_SORT_DIRECTION = "pref_sort_order";
    private static final String KEY_FOLDER_PATH = "pref_folder_path";

    /**
     * Looked up on each call rather than kept in a field; Android caches a preferences object per
     * file name, so repeated calls share one instance.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Reads 0 on a fresh install, since the key is absent until setLaunchCount first runs.
     */
    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, count).apply();
    }

    /**
     * The field videos are sorted by (VideoItem.sortOrder), as stored by setSortField.
     */
    public static int getSortOrder(Context context) {
        return prefs(context).getInt(KEY_SORT_FIELD, 0);
    }

    /**
     * Pairs with getSortOrder; setSortOrder is the writer for the direction key, not for this one.
     */
    public static void setSortField(Context context, int field) {
        prefs(context).edit().putInt(KEY_SORT_FIELD, field).apply();
    }

    /**
     * The sort direction (VideoItem.sortDirection), as stored by setSortOrder.
     */
    public static int getSortDirection(Context context) {
        return prefs(context).getInt(KEY_SORT_DIRECTION, 0);
    }

    public static void setSortOrder(Context context, int direction) {
        prefs(context).edit().putInt(KEY_SORT_DIRECTION, direction).apply();
    }

    /**
     * Stored under its own private key through putString, so it can only be read back with
     * getString and that same key.
     */
    public static void saveFolderPath(Context context, String path) {
        putString(context, KEY_FOLDER_PATH, path);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /**
     * Null when the key was never written, so callers must handle a missing string.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
