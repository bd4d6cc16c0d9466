/*
 * Shared string keys, a directory name, a file-name prefix and four numbered type codes used
 * across the app. KEY_CHOOSE_THUG_LIFE and KEY_CHOOSE_IMAGE_PATH are not final, so code can
 * reassign them at runtime. Every later reader then sees the new value.
 */
package app.core;

public class EditorConstants {
    public static String KEY_CHOOSE_THUG_LIFE = "bsoft.com.thuglifephoto.KEY_CHOOSE_THUG_LIFE";
    public static final String THUG_LIFE_DIR = "thugLife/";
    public static String KEY_CHOOSE_IMAGE_PATH = "bsoft.com.thuglifephoto.KEY_BUNDLE_PATH_CHOOSE_IMAGE";
    public static final String KEY_PUT_EXTRA_SIZE = "bsoft.com.thuglifephoto.KEY_PUT_EXTRA_SIZE";
    public static final String SAVE_IMG_FILE_PATH_KEY = "save_img_file_path";
    public static final String IMG_PATH_KEY = "img_path";
    public static final String CROP_IMAGE_KEY = "crop_image";
    public static final String TXT_HEIGHT_KEY = "txt_height";
    public static final String OVERLAY_KEY = "overlay";
    public static final String FILE_PREFIX = "0xthuglife";
    public static final String FUN_FRAGMENT_KEY = "fun_fragment";
    public static final String VIEW_TYPE_KEY = "VIEW_TYPE";
    public static final String FILE_IMAGE_CACHE_KEY = "bsoft.com.thuglifephoto.FILE_IMAGE_CACHE";
    /**
     * The type codes cover 1 to 4, declared out of numeric order.
     */
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_FOUR = 4;
}
