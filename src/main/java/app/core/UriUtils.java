package app.core;

import android.net.Uri;

public class UriUtils {

    private UriUtils() {
    }

    public static String ensureScheme(String uri) {
        if (uri == null) {
            return "";
        }
        return Uri.parse(uri).getScheme() == null ? "file://" + uri : uri;
    }
}
