package app.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralviria.foldergallery.model.AudioModel2;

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
    public static List<AudioModel2> loadMusic(Context context) {
        List<AudioModel2> result = new ArrayList<>();
        String json = SettingsHelper.getString(context, PrefsUtil.KEY_RECENT_MUSIC);
        if (json == null) {
            return result;
        }
        List<AudioModel2> saved = new Gson().fromJson(json, new TypeToken<List<AudioModel2>>() {}.getType());
        for (AudioModel2 music : saved) {
            if (music.path != null && new File(music.path).exists()) {
                result.add(music);
            }
        }
        return result;
    }
}
