package app.core;

import android.content.Context;

import com.google.gson.Gson;
import com.ralviria.foldergallery.model.MusicTrack;

import java.util.List;

/**
 * Stores the recently used music list (as JSON in the settings) that MusicLoader reads back.
 */
public class PrefsUtil {
    static final String KEY_RECENT_MUSIC = "pref_recent_music";

    public static void saveRecentMusic(Context context, List<MusicTrack> musicList) {
        SettingsHelper.putString(context, KEY_RECENT_MUSIC, new Gson().toJson(musicList));
    }

    /**
     * The music picker opens on the library page while there is no recent music.
     */
    public static boolean shouldOpenLibraryTab(Context context) {
        return MusicLoader.loadMusic(context).isEmpty();
    }
}
