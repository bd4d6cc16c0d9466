package app.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralviria.foldergallery.model.MusicTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the recently used music list saved by PrefsUtil.
 */
public class MusicLoader {
    /**
     * Newest first, as saved; tracks whose file is gone are left out.
     */
    public static List<MusicTrack> loadMusic(Context context) {
        List<MusicTrack> result = new ArrayList<>();
        String json = SettingsHelper.getString(context, PrefsUtil.KEY_RECENT_MUSIC);
        if (json == null) {
            return result;
        }
        List<MusicTrack> saved = new Gson().fromJson(json, new TypeToken<List<MusicTrack>>() {}.getType());
        for (MusicTrack music : saved) {
            if (music.path != null && new File(music.path).exists()) {
                result.add(music);
            }
        }
        return result;
    }
}
