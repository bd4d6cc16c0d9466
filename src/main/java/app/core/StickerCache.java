package app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sticker asset paths by pack key ("sticker1", "sticker2", ...), filled by the editor that
 * opens the sticker menu and read when the menu lists its packs.
 */
public class StickerCache {
    public static Map<String, ? extends List<String>> stickers = new HashMap<>();

    public static void setStickers(Map<String, ? extends List<String>> packs) {
        stickers = packs;
    }
}
