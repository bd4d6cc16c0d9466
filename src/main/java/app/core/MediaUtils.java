/*
 * Static Android media helpers. They look up MediaStore audio and video rows and turn them into
 * MusicData and VideoItem objects, format sizes, durations and timestamps, convert screen and
 * density units, build a sine-wave Path, delete MediaStore rows and read durations through
 * MediaMetadataRetriever. The class keeps no mutable state, so each method depends only on its
 * arguments, the platform and the public constants. The cursor methods scan every returned row and
 * close the cursor when a cursor was returned.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralviria.foldergallery.model.MusicData;
import com.ralviria.foldergallery.model.VideoItem;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MediaUtils {

    /**
     * Day/month/year with 24-hour time, in the pattern form that formatTimestamp passes to
     * DateFormat.
     */
    public static final String DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";
    /**
     * containsIllegals checks these as plain substrings. Because "." and "-" are listed, a name
     * like "song.mp3" counts as illegal.
     */
    public static final String[] ILLEGAL_CHARS = {"%", "/", "#", "^", ":", "?", ",", "{", "}", "]", "[", "<", ">", "~", "-", "\\", "."};
    public static final int OPTION_THREE = 3;
    public static final String STORAGE_APP_FOLDER_PATH = "/storage/emulated/0/BsSlideShow/";
    public static final String FINISH_CREATE_ACTION = "Finish_create";
    public static final String UPDATE_DELETE_ACTION = "update_delete";
    public static final String UPDATE_IMAGE_ACTION = "update_image";
    public static final int INVALID_VALUE = -1;
    public static final int DEFAULT_SIZE = 50;
    public static final String COMPLETE_MUSIC_ACTION = "Complete_music";
    public static final String APP_NAME = "Example Studio";
    public static final String CANCEL_VIDEO_ACTION = "cancel_video";
    public static final String COUNT_OPEN_APP_ACTION = "count_open_app";
    public static final String POSITION_EXTRA = "position";
    public static final String PATH_EXTRA = "PATH";
    public static final String NAME_FILE_EXTRA = "NAME_FILE";
    public static final String FILE_PATH_EXTRA = "File_path";
    public static final String DURATION_EXTRA_KEY = "extra_video_duration_v2";
    public static final String STOP_ACTION = "stop";
    public static final String DELETE_VIDEO_ACTION = "delete_videl";
    public static final String GET_DATA_ACTION = "get_data";
    public static final String COUNT_PRO_ACTION = "count_pro";
    public static final String MUSIC_TYPE = "MUSIC";
    /**
     * findAudioByPath and loadVideoByPath append this to the external storage root, while
     * loadVideosSorted uses "/MusicVideoMaker".
     */
    public static final String APP_FOLDER_NAME = "/BsSlideShow";
    public static final int ROTATION_90 = 90;
    public static final int COLOR_BLACK = Color.BLACK;
    public static final int DEFAULT_COLOR = Color.BLACK;
    public static final String FRISSON_VIEW_NAME = "FrissonView";
    public static final int FRAME_RATE = 30;

    /**
     * Scans the whole audio table in title order and copies the row whose DATA equals AudioPath
     * exactly. That row also needs a positive numeric duration, ".mp3" in its path and a path
     * outside the .temp_audio folder. The loop never breaks, so the last matching row wins, and
     * AudioPath must be non-null because equals is called on it.
     */
    public static MusicData findAudioByPath(Context context, String AudioPath) {
        MusicData data = new MusicData();
        // An empty path is the no-match signal that callers can test, and title and duration stay
        // unset in that case.
        data.setPath("");
        Uri musicResolver = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] audiMediaColumn = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
        };

        ContentResolver cr = context.getContentResolver();
        Cursor audioCursor = cr.query(musicResolver, audiMediaColumn, null, null, MediaStore.Audio.Media.TITLE + " ASC");

        if (audioCursor != null) {
            if (audioCursor.moveToNext()) {
                do {
                    String title = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String path = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String sduration = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_FOLDER_NAME + "/.temp_audio";
                    AppLog.logError("xxx path1 " + path);
                    try {
                        // A non-numeric duration throws NumberFormatException, which the catch
                        // turns into skipping the row. A null or zero duration is skipped as well.
                        if (sduration != null && Long.parseLong(sduration) > 0) {

                            if (AudioPath.equals(path) && path.contains(".mp3") && !path.contains(directoryName)) {
                                data.setPath(path);
                                data.setTitle(title);
                                data.setDuration(Long.parseLong(sduration));

                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } while (audioCursor.moveToNext());

            }
        }
        if (audioCursor != null) {
            audioCursor.close();
        }
        return data;
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex deletes
     * the marks, so "Tiếng" becomes "Tieng". Đ and đ have no decomposition, which is why they are
     * replaced explicitly.
     */
    public static String removeAccents(String s) {
        String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

        String result = pattern.matcher(temp).replaceAll("");

        result = result.replaceAll("Đ", "D");
        result = result.replaceAll("đ", "d");
        return result;
    }


    /**
     * Returns a dot plus everything after the last dot in the whole path, so "/a/song.m4a" gives
     * ".m4a" while "/a.b/song" gives ".b/song". With no dot, or a null path whose exception is
     * caught, the result is ".mp3".
     */
    public static String getFileExtension(String path) {
        String extension = ".mp3";
        try {
            int index = path.lastIndexOf(".");
            if (index == -1) {
                extension = ".mp3";
            } else {
                extension = "." + path.substring(index + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extension;
    }

    /**
     * Returns true on the first listed string found anywhere in the input. An empty string gives
     * false, and null throws.
     */
    public static boolean containsIllegals(String toExamine) {
        for (int i = 0; i < ILLEGAL_CHARS.length; i++) {
            if (toExamine.contains(ILLEGAL_CHARS[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The LIKE filter limits rows to paths containing the app folder anywhere. The code then
     * copies the row whose path equals pathnew exactly and whose DATE_ADDED is positive. With no
     * match the item keeps its empty label and default fields, and with several matches the last
     * one wins.
     */
    public static VideoItem loadVideoByPath(Context context, String pathnew) {
        String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_FOLDER_NAME;
        VideoItem item = new VideoItem();
        item.setLabel("");
        String[] thumbColumns = new String[]{
                MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.RESOLUTION
        };

        Cursor thumb_cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, thumbColumns,
                MediaStore.Video.Media.DATA + " like '%" + directoryName + "%'", null, null);

        if (thumb_cursor != null) {
            if (thumb_cursor.moveToNext()) {
                int duration = thumb_cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                int thumb = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.DATA);
                int titleIndex = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.TITLE);
                int dateAdded = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.DATE_ADDED);
                int size = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.SIZE);
                int resolution = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.RESOLUTION);
                do {

                    AppLog.logError("size      " + size + "___" + thumb_cursor.getString(thumb));

                    if (thumb_cursor.getString(thumb) != null && thumb_cursor.getString(thumb).equals(pathnew) && thumb_cursor.getLong(dateAdded) > 0) {
                        // A DATE_ADDED value with fewer than 13 digits is treated as seconds and
                        // scaled to milliseconds, so 123 becomes 123000. A 13-digit value is
                        // copied as milliseconds; loadVideosSorted applies the same rule.
                        if (String.valueOf(thumb_cursor.getLong(dateAdded)).length() < 13) {
                            item.dateCreated = (thumb_cursor.getLong(dateAdded) * 1000L);
                        } else {
                            item.dateCreated = (thumb_cursor.getLong(dateAdded));
                        }
                        item.duration = (thumb_cursor.getLong(duration));
                        item.path = (thumb_cursor.getString(thumb));
                        item.title = (thumb_cursor.getString(titleIndex));
                        item.setSize((thumb_cursor.getLong(size)));
                        item.setSelected(false);
                        item.setResolution(thumb_cursor.getString(resolution));
                    }
                } while (thumb_cursor.moveToNext());
            }
            thumb_cursor.close();
        }
        return item;
    }

    /**
     * Both the query and each title are lowercased, then passed through removeAccents, so "ca"
     * finds "Cà Phê". Input order is kept, an empty query matches every item, and a null title
     * throws.
     */
    public static ArrayList<MusicData> searchMusic(List<MusicData> listMusic, String nameSong) {
        nameSong = removeAccents(nameSong.toLowerCase());
        ArrayList<MusicData> list = new ArrayList<>();
        for (MusicData musicData : listMusic) {
            String name = removeAccents(musicData.getTitle().toLowerCase());
            if (name.contains(nameSong)) {
                list.add(musicData);
            }
        }
        return list;
    }

    /**
     * Compares fully qualified class names with every running service reported, since
     * Integer.MAX_VALUE sets no limit on the list size.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * timeStamp must be a decimal string of milliseconds. Anything else throws
     * NumberFormatException to the caller.
     */
    public static String formatTimestamp(String timeStamp, String pattern) {
        return DateFormat.format(pattern, Long.parseLong(timeStamp)).toString();
    }

    /**
     * A BitmapDrawable counts as loaded only if it holds a bitmap. Any other non-null drawable
     * counts as loaded.
     */
    public static boolean isImageLoaded(@NonNull ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        boolean drawOK = drawable != null;
        if (drawOK && drawable instanceof BitmapDrawable) {
            drawOK = ((BitmapDrawable) drawable).getBitmap() != null;
        }
        return drawOK;
    }

    /**
     * Returns pixel sizes from the default display's metrics, with width first.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        return new int[]{width, height};
    }

    /**
     * Uses binary steps and two decimals: under 1048576 bytes it shows Kb, then Mb, then Gb below
     * 1099511627776. For example, 512 gives "0.50 Kb" and 1572864 gives "1.50 Mb". Larger sizes
     * return "", and the decimal separator follows the default locale.
     */
    public static String formatFileSize(long lenght) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (lenght < 1048576f) {
            return decimalFormat.format((float) lenght / 1024) + " Kb";
        } else if (lenght < 1073741824f) {
            return decimalFormat.format((float) lenght / 1048576) + " Mb";
        } else if (lenght < 1099511627776f) {
            return decimalFormat.format((float) lenght / 1073741824) + " Gb";
        }
        return "";
    }

    /**
     * Divides the physical horizontal dpi by the 160 dpi baseline, so 320 xdpi gives 2.0.
     */
    private static float getDensityScale(Context context) {
        Resources localResources = context.getResources();
        return localResources.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Clears each List or Map argument. Nulls and any other types are skipped.
     */
    public static void clearCollections(Object... collections) {
        for (int i = 0; i < collections.length; i++) {
            Object object = collections[i];
            if (object != null) {
                if (object instanceof List) {
                    ((List) object).clear();
                } else if (object instanceof Map) {
                    ((Map) object).clear();
                }
            }

        }
    }

    /**
     * type picks the sort order: 0 is title ascending, 1 title descending, 2 oldest DATE_ADDED
     * first, 3 newest first, and any other value title ascending. A row becomes a VideoItem only
     * if its path is non-null, its duration exceeds 1000 ms and the file exists.
     */
    public static List<VideoItem> loadVideosSorted(Context context, int type) {
        String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicVideoMaker";
        String sort = "";
        switch (type) {
            case 0:// asc
                sort = MediaStore.Video.Media.TITLE;
                break;
            case 1:// des
                sort = MediaStore.Video.Media.TITLE + " DESC";
                break;
            case 2:// old time
                sort = MediaStore.Video.Media.DATE_ADDED + " ASC";
                break;
            case 3:// newer time
                sort = MediaStore.Video.Media.DATE_ADDED + " DESC";
                break;
            default:
                sort = MediaStore.Video.Media.TITLE;
                break;
        }

        List<VideoItem> list = new ArrayList<>();
        String[] thumbColumns = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.RESOLUTION
        };

        Cursor thumb_cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, thumbColumns,
                MediaStore.Video.Media.DATA + " like '%" + directoryName + "%'", null, sort);

        if (thumb_cursor != null) {
            if (thumb_cursor.moveToNext()) {
                int duration = thumb_cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                int thumb = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.DATA);
                int titleIndex = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.TITLE);
                int dateAdded = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.DATE_ADDED);
                int size = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.SIZE);
                int resolution = thumb_cursor.getColumnIndex(
                        MediaStore.Video.Media.RESOLUTION);
                thumb_cursor.getString(resolution);
                do {
                    AppLog.logError("xxx path " + thumb_cursor.getString(thumb) + "___" + thumb_cursor.getLong(duration) + "___" + new File(thumb_cursor.getString(thumb)).exists());
                    // Exceptions from the checks, the item building or the delete drop only that
                    // row, and the scan goes on.
                    try {
                        if (thumb_cursor.getString(thumb) != null && thumb_cursor.getLong(duration) > 1000L && new File(thumb_cursor.getString(thumb)).exists()) {
                            VideoItem item = new VideoItem();
                            if (String.valueOf(thumb_cursor.getLong(dateAdded)).length() < 13) {
                                item.dateCreated = (thumb_cursor.getLong(dateAdded) * 1000L);
                            } else {
                                item.dateCreated = (thumb_cursor.getLong(dateAdded));
                            }
                            item.duration = (thumb_cursor.getLong(duration));
                            item.path = (thumb_cursor.getString(thumb));
                            item.title = (thumb_cursor.getString(titleIndex));
                            item.setSize((thumb_cursor.getLong(size)));
                            item.setSelected(false);
                            item.setResolution(thumb_cursor.getString(resolution));
                            list.add(item);
                        } else if (thumb_cursor.getString(thumb) != null && new File(thumb_cursor.getString(thumb)).length() == 0) {
                            // Only an empty file, which holds no video, is removed. A short clip,
                            // or one whose duration is not indexed yet, stays on disk.
                            File f = new File(thumb_cursor.getString(thumb));
                            // File.length() also returns 0 for a missing file, so this check
                            // limits delete to files that are present.
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (thumb_cursor.moveToNext());
            }
            thumb_cursor.close();
        }
        return list;
    }

    /**
     * True on API 21 and above.
     */
    public static boolean isApiAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Zero-pads minutes and seconds but not hours, and adds the hour part only from one full hour
     * upward. For example, 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String formatDuration(long mdur) {
        String secs = ((mdur / 1000 % 60) < 10) ? "0" + (mdur / 1000 % 60) : "" + (mdur / 1000 % 60);
        String mins = ((mdur / 60000 % 60) < 10) ? "0" + (mdur / 60000 % 60) : "" + (mdur / 60000 % 60);
        String hours = "" + (mdur / 3600000);
        return mdur / 3600000 > 0 ? hours + ":" + mins + ":" + secs : mins + ":" + secs;
    }

    /**
     * True only on API 22 itself.
     */
    public static boolean isLollipopMr1Exact() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates, so 10 dp at density
     * 2.625 gives 26.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Traces from (0,0) down to the baseline height - waveLength, then along a sine of amplitude
     * waveLength sampled every 10 px, then up to (width, 0), and closes. The phase is x in degrees
     * turned into radians, divided by maxWaveHeight, plus speed. A larger maxWaveHeight stretches
     * the wave, and changing speed shifts it sideways.
     */
    public static Path createWavePath(float width, float height, float waveLength, float speed, float maxWaveHeight) {
        float yWaveOffset = height - waveLength;
        Path wavePath = new Path();

        float xt = 0;
        float yt = 0;
        wavePath.moveTo(xt, yt);
        wavePath.lineTo(xt, yWaveOffset);
        float x = 0;
        // With width 100, points land at x = 0, 10, …, 100, eleven in all, and the last one uses
        // the sine at 110.
        while (x < width + 10) {
            // the point is drawn at the previous x while the sine uses the advanced x
            float lineX = x;
            x += 10f;
            double xx = x * Math.PI / 180f;
            xx /= maxWaveHeight;
            xx += speed;
            double sin = Math.sin(xx);
            float y = (float) sin * waveLength + yWaveOffset;
            wavePath.lineTo(lineX, y);
        }
        x = width;
        float y = 0f;
        wavePath.lineTo(x, y);
        wavePath.close();
        return wavePath;
    }

    //delete file from gallery
    public static void deleteMediaFile(Context context, String path) {

        // Deletes every external Files row whose DATA equals path exactly. The path is a bound
        // argument, so it is not parsed as SQL. The deleted-row count is only logged, and 0 means
        // no row matched.
        ContentResolver contentResolver = context.getContentResolver();
        Uri collection = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.MediaColumns.DATA + "=?";
        String[] selectionArgs = new String[]{path};
        int result = contentResolver.delete(collection, selection, selectionArgs);
        Log.e("bbb","result___"+result);

    }

    /**
     * True on API 22 and above.
     */
    public static boolean isApiAtLeastLollipopMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Returns milliseconds, or -1 when the source fails to open, the metadata is absent or the
     * value overflows an int, since Integer.valueOf then throws and the exception is caught.
     */
    public static int getVideoDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int duration = -1;
        try {
            retriever.setDataSource(path);
            duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release() declares a checked exception on newer SDKs
            try {
                retriever.release();
            } catch (Exception e) {
                // A failure in release escapes as a RuntimeException, even after a successful
                // read.
                throw new RuntimeException(e);
            }
        }
        return duration;
    }

}
