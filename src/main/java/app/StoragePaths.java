/*
 * Static helpers for a media app. They build folder paths under external storage, read and write
 * MediaStore rows for videos, audio and images, and format file names, sizes, durations and clock
 * times. Each MediaStore reader opens a ContentResolver cursor and walks it row by row. It drops
 * rows by path extension, duration or file existence and maps the rest into model objects;
 * getImageFolders also groups image rows into albums by bucket. The save, update and delete
 * helpers find rows by the DATA path column, so a path must match the stored string exactly. The
 * class keeps no state between calls; getPathFromUri builds on resolvePath, and getAudioList on
 * getVideoDuration.
 */
package app;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.LongSparseArray;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.core.AppConstants;
import app.core.AppLog;
import app.core.MediaRepository;
import app.core.MediaUtils;

import com.ralviria.foldergallery.model.Album;
import com.ralviria.foldergallery.model.MusicTrack;
import com.ralviria.foldergallery.model.MediaItem;
import com.ralviria.foldergallery.model.VideoModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StoragePaths
{
    /**
     * Each folder getter appends one name to the absolute external storage root with
     * File.separator between them and no trailing separator. None of them creates the folder.
     */
    public static String getDownloadDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download";
    }

    public static String getExternalFolderPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConstants.photoFolderPath;
    }

    /**
     * Scans every video row, since the query has no selection, and compares the DATA column with
     * path in Java. When no row matches, the result is a VideoModel whose path is "", so callers
     * check for an empty path rather than null.
     */
    public static VideoModel findVideoByPath(Context context, String path) {
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri.parse("content://media/external/audio/albumart");
        VideoModel videoModel =  new VideoModel();
        videoModel.setPath("");
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{"_id", "title", "artist", "album", "duration", "_data", "resolution", "_size", "date_added", "mime_type"}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            do {
                String videoId = cursor.getString(cursor.getColumnIndex("_id"));
                String videoName = cursor.getString(cursor.getColumnIndex("title"));
                String filePath = cursor.getString(cursor.getColumnIndex("_data"));
                long fileDuration = cursor.getLong(cursor.getColumnIndex("duration"));
                String videoSize = cursor.getString(cursor.getColumnIndex("resolution"));
                long videoSizeByte = cursor.getLong(cursor.getColumnIndex("_size"));
                long fileDateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                String videoType = cursor.getString(cursor.getColumnIndex("mime_type"));
                // The extension checks use contains, so a row is also skipped when one of these
                // strings appears anywhere in the path, such as a folder name. Rows with zero or
                // negative duration are skipped as well.
                if (filePath != null && path.equals(filePath) && fileDuration > 0 && !filePath.contains(".mpg") && !filePath.contains(".webm") && !filePath.contains(".flv") && !filePath.contains(".mpeg") && !filePath.contains(".wmv")) {
                    if (videoName == null) {
                        videoName = "";
                    }
                    // MediaStore date_added is in seconds, so it is multiplied by 1000 and stored
                    // as a millisecond string; for example, 1700 becomes "1700000".
                    VideoModel video = new VideoModel(videoId, videoName, fileDuration, filePath, videoSize == null ? "" : videoSize, videoSizeByte, fileDateAdded * 1000 + "");
                    video.setMimeType(videoType);
                    videoModel = video;
                    // The first matching row wins, so a duplicate path later in the cursor is
                    // never read.
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoModel;
    }

    public static String getMusicVideoMakerPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MusicVideoMaker";
    }

    public static String getStorageFolderPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConstants.photoEditFolder;
    }

    /**
     * Probes a DNS server on port 53. The system property "app.onlineCheckHost" replaces the
     * host, so test runs point the probe at this machine.
     */
    public static boolean isOnline() {
        try {
            Socket sock = new Socket();
            // connect blocks for up to 10000 ms; a refused or timed-out connection throws
            // IOException and turns into false.
            sock.connect(new InetSocketAddress(System.getProperty("app.onlineCheckHost", "8.8.8.8"), 53), 10000);
            sock.close();
            return true;
        } catch (IOException | OutOfMemoryError unused) {
            return false;
        }
    }

    public static String getTempDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConstants.backgroundFolder;
    }

    public static String getVideoOutputDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConstants.tempFolder;
    }

    /**
     * Returns true as soon as title contains any entry of MediaUtils.ILLEGAL_CHARS as a substring,
     * and false after the whole array is checked with no match.
     */
    public static boolean containsExcludedKeyword(String title) {
        int i = 0;
        while (true) {
            String[] illegalChars = MediaUtils.ILLEGAL_CHARS;
            if (i >= illegalChars.length) {
                return false;
            }
            if (title.contains(illegalChars[i])) {
                return true;
            }
            i++;
        }
    }

    /**
     * Deletes, from disk only, every file in the repository's photo list whose path string starts
     * with the video output folder path. The list and its MediaStore rows are left as they are,
     * and a failed delete is not reported.
     */
    public static void deleteVideosInOutputDir() {
        String outputPath = StoragePaths.getVideoOutputDirPath();
        for (MediaItem item : MediaRepository.getInstance().getPhotos()) {
            if (item.path.startsWith(outputPath)) {
                File f = new File(item.path);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    public static String getMusicDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConstants.musicFolder;
    }

    /**
     * Returns the text after the last dot, with a leading dot: "a/b.mp3" gives ".mp3". A path with
     * no dot, or a null path (the NullPointerException is caught), gives ".mp4". Because only the
     * last dot is used, "dir.v2/file" gives ".v2/file".
     */
    public static String getFileExtension(String filePath) {
        try {
            String extension;
            int i = filePath.lastIndexOf(".");
            if (i == -1) {
                return ".mp4";
            }
            extension = filePath.substring(i + 1);
            return "." + extension;
        } catch (Exception e) {
            e.printStackTrace();
            return ".mp4";
        }
    }

    // check whether any network is connected
    public static boolean isNetworkConnected(Context context) {
        // Only the active network is checked; getActiveNetworkInfo returns null when there is
        // none, which yields false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The name is "Image_" followed by year_month_day_hour_minute_second. Locale.US keeps the
     * digits ASCII, and two calls within the same second give the same name.
     */
    public static String generateImageFileName() {
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());

        return String.format("Image_%s", timeStamp);
    }

    public static String generateVideoFileName() {
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());

        return String.format("Video_%s", timeStamp);
    }

    /**
     * Both the query and each title are lower-cased in the default locale and stripped of accents,
     * then matched as substrings. An empty query matches every video, and the input order is kept.
     */
    public static List<VideoModel> filterVideosByName(List<VideoModel> videos, String query) {
        String normalizedQuery = MediaUtils.removeAccents(query.toLowerCase());
        List<VideoModel> videoModels = new ArrayList<>();

        for (VideoModel v : videos) {
            if (MediaUtils.removeAccents(v.getTitle().toLowerCase()).contains(normalizedQuery)) {
                videoModels.add(v);
            }
        }
        return videoModels;
    }

    public static List<MusicTrack> getAudioList(Context context) {
        List<MusicTrack> musicFileList = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION
        };
        // Rows come newest first. That order is kept in the returned list, because rows are only
        // skipped, never reordered.
        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                long albumId = cursor.getLong(albumIdIndex);

                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

                // Inside this do-while, continue jumps to the cursor.moveToNext() condition, so a
                // skipped row still advances the cursor.
                if (TextUtils.isEmpty(path)) continue;
                File f = new File(path);
                if (!f.exists() ||
                        path.endsWith(".amr") ||
                        path.endsWith(".ape") ||
                        path.endsWith(".ac3") ||
                        path.endsWith(".webm")) continue;

                if (title == null || TextUtils.isEmpty(title)) {
                    title = "Unknown";
                }
                if (TextUtils.isEmpty(artist)) {
                    artist = "Unknown";
                }
                // Tracks whose stored duration is 1000 ms or less are measured from the file
                // itself. getVideoDuration returns -1 on failure, which the next check also
                // rejects, so only tracks longer than one second are listed.
                if(duration <=1000) {
                    duration = getVideoDuration(path);
                }
                if(duration <= 1000){
                    continue;
                }

                MusicTrack audio = new MusicTrack(id, title, path, artist, duration, albumId);

                musicFileList.add(audio);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return musicFileList;
    }

    /**
     * Inserts or updates the MediaStore video row for absolutePath; a missing file returns false
     * before MediaStore is touched. A zero duration is replaced by one read from the file.
     */
    public static boolean saveVideoToMediaStore(Context context, String absolutePath, String name, String resolution, long duration) {
        File file = new File(absolutePath);
        if (!file.exists()) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
        values.put(MediaStore.Video.Media.SIZE, new File(absolutePath).length());
        values.put(MediaStore.Video.Media.TITLE, name);
        values.put(MediaStore.Video.Media.DATA, absolutePath);
        values.put(MediaStore.Video.Media.DURATION, duration == 0 ? MediaUtils.getVideoDurationMs(absolutePath) : duration);
        values.put(MediaStore.Video.Media.RESOLUTION, resolution);
        // MediaStore keeps both dates in seconds.
        values.put(MediaStore.Video.Media.DATE_ADDED, "" + Calendar.getInstance().getTimeInMillis() / 1000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, "" + Calendar.getInstance().getTimeInMillis() / 1000);

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DATA + " = ?", new String[]{absolutePath}, null);
        // An existing row with the same DATA path is updated in place. Only a new file is inserted
        // and announced with a media scanner broadcast, so calling this twice for one path does
        // not create two rows.
        if (cursor != null && cursor.getCount() > 0) {
            cr.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media.DATA + " = ?", new String[]{absolutePath});
        } else {
            cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(absolutePath))));
        }
        if (cursor != null) {
            cursor.close();
        }
        // True only means the file existed; the number of rows updated and the insert result are
        // not checked.
        return true;
    }

    /**
     * Rewrites the title and DATA path of the video row whose DATA equals oldPath. Moving the file
     * on disk is not part of this method. Any exception from the update is swallowed, so the
     * caller gets no sign of a failure or of zero matching rows.
     */
    public static void updateVideoMediaInfo(String oldPath, String newName, Context context, String newPath) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Video.Media.DATA + " = ?",
                new String[]{oldPath},
                null);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, newName);
        values.put(MediaStore.Video.Media.DATA, newPath);

        File originalFile = new File(oldPath);
        String where = MediaStore.Video.Media.DATA + " = ?";
        try {
            String[] whereArgs = {originalFile.getAbsolutePath()};
            contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, where, whereArgs);
        } catch (Exception ex) {
            // update failures are ignored
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    // get extension
    public static String getFileExtensionSafe(String filePath) {
        try {
            String extension; //get extension of the filepath, EXE, MP3,...
            int i = filePath.lastIndexOf(".");
            if (i == -1) {
                return ".mp4";
            }
            extension = filePath.substring(i + 1);
            return "." + extension;
        } catch (Exception e) {
            e.printStackTrace();
            return ".mp4";
        }
    }

    public static String generateAudioFileName() {
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());

        return String.format("Audio_%s", timeStamp);
    }

    /**
     * Formats milliseconds as mm:ss.t, or h:mm:ss.t once an hour is reached, where t is the tenths
     * digit. For example, 1234 ms gives milliseconds 234, then 234 / 10 = 23, 23 % 100 = 23, 23 /
     * 10 = 2, so the result is "00:01.2". 3723500 ms gives "1:02:03.5".
     */
    public static String formatDuration(long millis) {
        long milliseconds = millis % 1000;
        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = (millis / (1000 * 60 * 60));

        String strMilliseconds = String.valueOf(milliseconds / 10 % 100 / 10);
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        String strHour = hour < 10 ? hour + "" : "" + hour;

        if (hour > 0) {
            return strHour + ":" + strMinute + ":" + strSecond + "." + strMilliseconds;
        } else {
            return strMinute + ":" + strSecond + "." + strMilliseconds;
        }
    }

    /**
     * Lists every image row, newest first, except paths ending in .gif or .mp4. createdAt holds
     * the raw DATE_ADDED value in seconds, not milliseconds.
     */
    public static List<MediaItem> getImageList(Context cx) {
        List<MediaItem> imagesList = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.ImageColumns.DATE_ADDED
        };

        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

        Cursor cursor = cx.getContentResolver().query(uri, projection, null, null, sortOrder);

        if (cursor != null) {

            int columnImageID = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int columnPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnDateAdded = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);

            while (cursor.moveToNext()) {
                int imageId = cursor.getInt(columnImageID);
                long id = cursor.getLong(columnImageID);
                Uri imageUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                String path = cursor.getString(columnPath);
                long dateAdded = cursor.getLong(columnDateAdded);

                //exclude gif and mp4
                if (path.endsWith(".gif") || path.endsWith(".mp4")) continue;
                MediaItem item = new MediaItem(imageId, path);
                item.createdAt = dateAdded;
                imagesList.add(item);

            }
            cursor.close();
        }

        return imagesList;

    }

    /**
     * sortType 0 sorts by title A to Z, 1 by title Z to A, 2 by date added oldest first, and 3 by
     * date added newest first; any other value falls back to title A to Z.
     */
    public static List<VideoModel> getVideoList(Context context, int sortType, boolean isNewVideo) {
        String sortBy;

        switch (sortType) {
            case 0:
                sortBy = MediaStore.Video.Media.TITLE;
                break;
            case 1:
                sortBy = MediaStore.Video.Media.TITLE + " DESC";
                break;
            case 2:
                sortBy = MediaStore.Video.Media.DATE_ADDED + " ASC";
                break;
            case 3:
                sortBy = MediaStore.Video.Media.DATE_ADDED + " DESC";
                break;
            default:
                sortBy = MediaStore.Video.Media.TITLE;
                break;
        }

        Uri colletion = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

        List<VideoModel> videoList = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE};
        Cursor cursor = context.getContentResolver().query(colletion, projection, null, null, sortBy);
        if (cursor != null && cursor.moveToNext()) {
            do {
                String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                long videoSizeByte = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                long videoDurationMs = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                String videoSize = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
                long fileDateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

                if (videoName == null) {
                    videoName = "";
                }
                if (videoSize == null) {
                    videoSize = "";
                }

                try {
                    // With isNewVideo, only paths containing ".mp4" are kept. Otherwise several
                    // other container extensions are excluded by substring. Either way the video
                    // must be longer than 1000 ms and have a path.
                    if(isNewVideo){
                        if (path != null && videoDurationMs > 1000 && path.contains(".mp4")) {
                            VideoModel video = new VideoModel(videoId, videoName, videoDurationMs, path, videoSize, videoSizeByte, fileDateAdded * 1000 + "");
                            videoList.add(video);
                        }
                    }
                    else {
                        if (path != null && videoDurationMs > 1000 && !path.contains(".mpg") && !path.contains(".webm") && !path.contains(".flv") && !path.contains(".mpeg") && !path.contains(".wmv") && !path.contains(".mts") && !path.contains(".mkv")) {
                            VideoModel video = new VideoModel(videoId, videoName, videoDurationMs, path, videoSize, videoSizeByte, fileDateAdded * 1000 + "");
                            videoList.add(video);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return videoList;
    }

    /**
     * Reads the duration in milliseconds from the file's metadata. A missing duration makes
     * Integer.valueOf throw NumberFormatException, which is caught and gives -1, as does a path
     * the retriever cannot open. The finally block releases the retriever on every path.
     */
    public static int getVideoDuration(String videoFilePath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoFilePath);
                return Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
                retriever.release();
                return -1;
            } finally {
                retriever.release();
            }
        } catch (Throwable t) {
            // release() may declare a checked exception; pass it on unchecked
            throw sneakyThrow(t);
        }
    }

    // time in millisecond
    @SuppressLint("DefaultLocale")
    public static String formatTime(long time) {
        // Shows minutes and seconds only; the hours are dropped by the % 3600. For example, 125000
        // ms gives 125 s, which becomes "02:05", and 3725000 ms gives 3725 % 3600 = 125, which
        // also becomes "02:05".
        return String.format("%02d:%02d", time / 1000 % 3600 / 60, time / 1000 % 60);
    }

    /**
     * Removes every row in the external Files table whose DATA equals path exactly. The file on
     * disk is not deleted by this call.
     */
    public static void deleteFileFromMediaStore(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String where = MediaStore.Files.FileColumns.DATA + "=?";
        String[] whereArgs = {path};
        resolver.delete(fileUri, where, whereArgs);
    }

    /**
     * Same as updateVideoMediaInfo, but for the image table: the row found by the old absolute
     * path gets the new title and DATA path, and update errors are swallowed.
     */
    public static void updateImageMediaInfo(String oldPath, String newName, Context context, String newPath) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{oldPath},
                null);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, newName);
        values.put(MediaStore.Images.Media.DATA, newPath);

        File originalFile = new File(oldPath);
        String where = MediaStore.Images.Media.DATA + " = ?";
        try {
            String[] whereArgs = {originalFile.getAbsolutePath()};
            contentResolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, where, whereArgs);
        } catch (Exception ex) {
            // update failures are ignored
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Copies the raw resource resId once, as "Default music1.mp3" in the music folder, creating
     * the folder first. If the file already exists, true is returned without copying, so a later
     * call never overwrites it.
     */
    public static boolean copyDefaultMusic(Context context, int resId) {
        try {
            String pathToDir = getMusicDirPath();
            File dir = new File(pathToDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File fileRes = new File(pathToDir, "Default music1.mp3");
            if (fileRes.exists()) return true;

            try (InputStream inputStream = context.getResources().openRawResource(resId);
                 FileOutputStream fileOutputStream = new FileOutputStream(fileRes)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, which stops the loop; each chunk of up to 1024
                // bytes is written exactly as read.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            }

            return true;
        } catch (FileNotFoundException e) {
            AppLog.log("xxx created: exception notfound");
            e.printStackTrace();
        } catch (IOException e) {
            AppLog.log("xxx created: exception io");
            e.printStackTrace();
        }
        // Reached only when opening, reading or writing threw; the IOException is logged and the
        // method reports false.
        return false;
    }

    /**
     * Every permission must give PERMISSION_GRANTED from ContextCompat.checkSelfPermission. Once one fails, the && skips the rest of
     * the calls. An empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            hasAllPermissions = hasAllPermissions && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasAllPermissions;
    }

    /**
     * Picks the largest unit that fits via the logarithm. For example, 1536 bytes with si false
     * gives exp = 1 and the prefix "Ki", so the result is "1.5 KiB". With si true the same value
     * gives "1.5 kB". Values below the unit print as plain bytes, such as "999 B", and the decimal
     * separator follows the default locale.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * dateAdded is taken as milliseconds since the epoch, so MediaStore seconds must be multiplied
     * by 1000 first, as VideoModel dates already are.
     */
    public static String formatDate(String format, long dateAdded) {
        return DateFormat.format(format, dateAdded).toString();
    }

    /**
     * Groups image rows into albums by BUCKET_ID, skipping .gif and .mp4 paths. The final list
     * order comes from Album.FolderDateComparator.
     */
    public static List<Album> getImageFolders(Context ctx) {
        List<Album> folderList = new ArrayList<>();
        LongSparseArray<Album> mapList = new LongSparseArray<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.ImageColumns.DATE_ADDED
        };

        // Sorting by _ID descending means the first row seen for a bucket is its highest id. That
        // row supplies the album's name, folder path and dateAdded.
        String sortOrder = MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, sortOrder);

        if (cursor != null) {
            int columnImageID = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int columnPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnBucketID = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int columnBucketDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int columnDateAdded = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);

            while (cursor.moveToNext()) {
                long bucketId = cursor.getLong(columnBucketID);
                int imageID = cursor.getInt(columnImageID);
                String path = cursor.getString(columnPath);

                // exclude gif and mp4
                if (path.endsWith(".gif") || path.endsWith(".mp4")) continue;

                if (mapList.get(bucketId) == null) {
                    String name = cursor.getString(columnBucketDisplayName);
                    long dateAdded = cursor.getLong(columnDateAdded);
                    // The folder path is the image path cut at its last "/"; for example,
                    // "/storage/emulated/0/DCIM/Camera/a.jpg" gives
                    // "/storage/emulated/0/DCIM/Camera".
                    Album f = new Album(bucketId, name, path.substring(0, path.lastIndexOf("/")));
                    f.dateAdded = dateAdded;
                    mapList.put(bucketId, f);
                }
                MediaItem image = new MediaItem(imageID, path);
                Album folder = mapList.get(bucketId);
                // Images are appended in cursor order, so each album lists its images from highest
                // to lowest _ID.
                folder.images.add(image);
            }
            cursor.close();
        }

        for (int i = 0; i < mapList.size(); i++) {
            folderList.add(mapList.valueAt(i));
        }
        Collections.sort(folderList, new Album.FolderDateComparator());

        return folderList;
    }

    public static void hideKeyboard(FragmentActivity a) {
        // Does nothing unless the activity, its focused view and that view's window token all
        // exist; flag 0 hides the keyboard without extra conditions.
        if (a != null && a.getCurrentFocus() != null && a.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Turns the path part of a picked Uri into a file path. An existing file path is kept; a
     * document id such as "primary:Movies/a.mp4" or "raw:/storage/x/a.mp4" is resolved against
     * external storage. Anything else gives "".
     */
    public static String resolvePath(String uriPath) {
        if (uriPath == null) {
            return "";
        }
        if (new File(uriPath).exists()) {
            return uriPath;
        }
        // Only the first colon splits the id. "primary:Movies/a.mp4" leaves "Movies/a.mp4", which
        // is resolved under external storage. "raw:/storage/x/a.mp4" leaves "/storage/x/a.mp4",
        // which starts with a separator and is used as is. A media id such as "video:42" leaves
        // "42", which usually does not exist and gives "".
        int colon = uriPath.indexOf(':');
        if (colon >= 0) {
            String rest = uriPath.substring(colon + 1);
            File file = rest.startsWith(File.separator) ? new File(rest) : new File(Environment.getExternalStorageDirectory(), rest);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Finds the file behind a picked Uri: a file Uri gives its path, a storage document its
     * resolved path, and a media document or other content Uri the MediaStore DATA column. Null
     * when nothing is found.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Uri contentUri = uri;
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String resolved = resolvePath(documentId);
            if (!resolved.isEmpty()) {
                return resolved;
            }
            // When resolvePath fails on a media provider id such as "video:42", the type picks the
            // table and the number becomes the _ID filter. Any type other than video or audio is
            // looked up in the image table.
            String[] parts = documentId.split(":");
            if (parts.length == 2 && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                if ("video".equals(parts[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(parts[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                selection = MediaStore.MediaColumns._ID + "=?";
                selectionArgs = new String[]{parts[1]};
            }
        }
        // For any other content Uri, or a document Uri from another provider, the Uri itself is
        // queried for its DATA column with no filter, and the first row's value is returned.
        // try-with-resources closes the cursor; query errors are printed and lead to null.
        try (Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is rethrown unchanged even
     * when it is checked. The method never returns; its RuntimeException return type lets callers
     * write throw sneakyThrow(t) so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
