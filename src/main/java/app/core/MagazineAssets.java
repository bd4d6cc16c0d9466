/*
 * Builds lists of asset paths for the magazine thumbnails, path files and pictures, and parses one
 * SVG asset into an SVGItem.
 */
package app.core;

import android.content.Context;

import com.lib.collageview.helpers.svg.SVGItem;
import com.lib.collageview.helpers.svg.SVGParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MagazineAssets {

    private static MagazineAssets instance;
    private HashMap<Integer, List<String>> resultMap;

    /**
     * Each call creates a fresh instance and replaces the stored one, so callers share no state.
     */
    public static MagazineAssets getInstance() {
        instance = new MagazineAssets();
        return instance;
    }

    public static final int TYPE_THUMB = 0;
    public static final int TYPE_PATH = 1;
    public static final int TYPE_PICTURE = 2;

    /**
     * Returns a new map with one key, 1, holding 20 paths numbered 1 to 20, e.g. TYPE_PATH starts
     * with magazine/path/1/magazine_1.xml; any other type gives an empty map.
     */
    public HashMap<Integer, List<String>> buildPaths(int type) {

        resultMap = new HashMap<>();

        switch (type) {


            case TYPE_THUMB:
                List<String> list = new ArrayList<>();
                for (int i = 1; i <= 20; i++) {
                    list.add("magazine/thumb/1/ic_magazine_" + i + ".png");
                }
                resultMap.put(1, list);

                break;

            case TYPE_PATH:
                List<String> listRes = new ArrayList<>();
                for (int i = 1; i <= 20; i++) {
                    listRes.add("magazine/path/1/magazine_" + i + ".xml");
                }
                resultMap.put(1, listRes);
                break;

            case TYPE_PICTURE:

                List<String> listPt = new ArrayList<>();
                for (int i = 1; i <= 20; i++) {
                    listPt.add("magazine/picture/1/ic_magazine_" + i + ".png");
                }
                resultMap.put(1, listPt);
                break;

        }
        return resultMap;
    }

    public SVGItem loadSvgItem(Context context, String path) {
        SVGItem svgItem = null;
        // try-with-resources closes the stream; on an IO or XML parse error the stack trace is
        // printed and null is returned.
        try (InputStream inputStream = context.getAssets().open(path)) {
            svgItem = SVGParser.parseStream(inputStream);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        return svgItem;
    }
}
