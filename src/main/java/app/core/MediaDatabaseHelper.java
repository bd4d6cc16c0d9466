/*
 * Keeps one SQLite database of video-maker drafts, rendered videos and saved images, stored as a
 * file under external storage rather than in the app's private database folder. getInstance
 * creates the parent folder and a shared helper, and onCreate builds the three tables the first
 * time the file is opened. The get methods read rows newest first and turn each row into a model
 * object through the cursorTo helpers; for videos and images they also delete rows whose file is
 * gone. Insert, update and delete methods map model fields to columns, and several of them close
 * the database afterwards. A failed read discards the shared helper so that the next getInstance
 * makes a new one. deleteDraft also removes the draft's music and photo files.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralviria.foldergallery.model.Draft;
import com.ralviria.foldergallery.model.MediaItem;
import com.ralviria.foldergallery.model.VideoItem;

import app.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MediaDatabaseHelper extends SQLiteOpenHelper {

    public static final int DISABLED = 0;
    public static final int ENABLED = 1;
    private static final String videoCreateAtColumn = "video_create_at";
    private static final String alphaEffectColumn = "alpha_effect";
    private static final String imageTable = "tbl_image";
    private static final String videoTitleColumn = "video_title";
    private static final String draftTable = "tbl_draft";
    private static final String videoSizeColumn = "video_size";
    private static final String musicColumn = "music";
    private static final String themeColumn = "theme";
    private static final String musicDurationColumn = "music_duration";
    private static final String durationColumn = "duration";
    private static final String videoPathColumn = "video_path";
    private static final String createAtColumn = "create_at";
    private static final int DATABASE_VERSION = 1;
    private static final String effectColumn = "effect";
    private static final String imageSizeColumn = "image_size";
    private static final String idColumn = "id";
    private static final String videoTable = "tbl_video";
    private static final String videoDurationColumn = "video_duration";
    private static final String frameColumn = "frame";
    private static final String imagePathColumn = "image_path";
    private static final String imageTitleColumn = "image_title";
    private static final String imageTransitionColumn = "image_transition";
    private static final String appFolderName = "Musicvideomaker";
    private static final String imageCreateAtColumn = "image_create_at";
    private static final String musicTitleColumn = "music_title";
    private static final String imagePreviewColumn = "image_preview";
    private static final String videoResolutionColumn = "video_resolution";
    /**
     * Folder path relative to external storage. getInstance creates this folder, and the
     * constructor appends appFolderName to it to form the database file path.
     */
    private static final String DATABASE_PATH = "MusicVideoMaker" + File.separator + ".db";
    /**
     * Shared helper handed out by getInstance. It is set back to null when opening the database
     * for a read fails, so the next call builds a fresh helper.
     */
    private static MediaDatabaseHelper instance = null;

    /**
     * theme, frame, effect, duration and alpha_effect are integers, and music, music_title and the
     * image_* columns are text. image_transition holds a JSON array of paths, which deleteDraft
     * parses. create_at and music_duration are declared LONG.
     */
    private String draftTableSql =
        "CREATE TABLE "
            + draftTable
            + "("
            + idColumn
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + themeColumn
            + " INTEGER,"
            + musicColumn
            + " TEXT,"
            + frameColumn
            + " INTEGER,"
            + effectColumn
            + " INTEGER,"
            + imagePreviewColumn
            + " TEXT,"
            + imageTransitionColumn
            + " TEXT,"
            + createAtColumn
            + " LONG,"
            + durationColumn
            + " INTEGER,"
            + musicTitleColumn
            + " TEXT,"
            + alphaEffectColumn
            + " INTEGER,"
            + musicDurationColumn
            + " LONG"
            + ")";

    /**
     * The AUTOINCREMENT id is the key that the update and delete methods match on, passed as a
     * string in the id=? argument.
     */
    private String videoTableSql =
        "CREATE TABLE "
            + videoTable
            + "("
            + idColumn
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + videoPathColumn
            + " TEXT,"
            + videoTitleColumn
            + " TEXT,"
            + videoDurationColumn
            + " LONG,"
            + videoSizeColumn
            + " LONG,"
            + videoCreateAtColumn
            + " LONG,"
            + videoResolutionColumn
            + " TEXT"
            + ")";

    private String imageTableSql =
        "CREATE TABLE "
            + imageTable
            + "("
            + idColumn
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + imagePathColumn
            + " TEXT,"
            + imageTitleColumn
            + " TEXT,"
            + imageSizeColumn
            + " LONG,"
            + imageCreateAtColumn
            + " LONG"
            + ")";

    /**
     * The database name is an absolute path made of external storage, DATABASE_PATH and
     * appFolderName, so SQLite opens the file there and not in the app's database folder. The
     * parent folder must already exist, and getInstance makes sure of that. The file is opened
     * lazily on the first get*Database call.
     */
    public MediaDatabaseHelper(@androidx.annotation.Nullable Context context) {
        super(
            context,
            Environment.getExternalStorageDirectory()
                + File.separator
                + DATABASE_PATH
                + File.separator
                + appFolderName,
            null,
            DATABASE_VERSION);
    }

    /**
     * Creates the database folder on every call, then builds the shared helper only once. It uses
     * the application context, so the helper does not hold on to an Activity passed in.
     * synchronized stops two threads from each creating a helper.
     */
    public static synchronized MediaDatabaseHelper getInstance(Context context) {

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + DATABASE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        if (instance == null) instance = new MediaDatabaseHelper(context.getApplicationContext());

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        try {
            sqLiteDatabase.execSQL(draftTableSql);
            sqLiteDatabase.execSQL(videoTableSql);
            sqLiteDatabase.execSQL(imageTableSql);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Nothing to do
    }


    /**
     * Returns every draft, newest first by create_at. If reading rows fails, the drafts read so
     * far are still returned. If opening the database fails, the helper is also closed and
     * instance is cleared, and the list comes back empty.
     */
    public List<Draft> getDrafts() {
        List<Draft> drafts = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();

            try (Cursor cursor =
                    db.query(
                        draftTable,
                        null,
                        null,
                        null,
                        null,
                        null,
                        createAtColumn + " DESC")) {
                // moveToFirst returns false on an empty table, so the loop is skipped and an empty
                // list is returned.
                if (cursor.moveToFirst()) {
                    do {
                        Draft draft = cursorToDraft(cursor);
                        drafts.add(draft);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Dropping the shared helper makes the next getInstance open the database afresh.
            super.close();
            instance = null;
        }
        return drafts;
    }

    /**
     * Reads all draft rows in no set order and returns the first one whose id equals draftId. It
     * returns null when no row matches or the read fails. The early return still closes the cursor
     * through try-with-resources.
     */
    public Draft getDraft(int draftId) {
        List<Draft> drafts = new ArrayList<>();

        try {
            SQLiteDatabase db = getReadableDatabase();

            try (Cursor cursor =
                    db.query(
                        draftTable,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null)) {
                if (cursor.moveToFirst()) {
                    do {
                        Draft draft = cursorToDraft(cursor);
                        if (draft.id == draftId) {
                            return draft;
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.close();
            instance = null;
        }
        return null;
    }


    /**
     * Lists videos newest first and prunes the table at the same time: a row whose video_path no
     * longer names an existing file is deleted and left out of the list. For example, rows for
     * a.mp4 (file present) and b.mp4 (file removed) give a one-item list, and the b.mp4 row is
     * gone afterwards.
     */
    public List<VideoItem> getVideos() {
        List<VideoItem> videos = new ArrayList<>();

        try {
            SQLiteDatabase db = getReadableDatabase();

            try (Cursor cursor =
                    db.query(
                        videoTable,
                        null,
                        null,
                        null,
                        null,
                        null,
                        videoCreateAtColumn + " DESC")) {
                if (cursor.moveToFirst()) {
                    do {
                        AppLog.logError("xxx 1221459460360lkgsjkfgkjs ");
                        VideoItem video = cursorToVideo(cursor);
                        if (video != null) {
                            if (!new File(video.path).exists()) {
                                // The delete matches on id, so only this row is removed even if
                                // another row stores the same path.
                                db.delete(videoTable, idColumn + "=?", new String[] { String.valueOf(video.id) });
                            } else {
                                videos.add(video);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.close();
            instance = null;
        }
        return videos;
    }

    /**
     * Follows the same pattern as getVideos for tbl_image. Rows are ordered by image_create_at,
     * newest first, and rows for image files that no longer exist are deleted.
     */
    public List<MediaItem> getImages() {
        List<MediaItem> images = new ArrayList<>();

        try {
            SQLiteDatabase db = getReadableDatabase();

            try (Cursor cursor =
                    db.query(
                        imageTable,
                        null,
                        null,
                        null,
                        null,
                        null,
                        imageCreateAtColumn + " DESC")) {
                if (cursor.moveToFirst()) {
                    do {
                        MediaItem media = cursorToImage(cursor);
                        if (media != null) {
                            if (!new File(media.path).exists()) {
                                db.delete(imageTable, idColumn + "=?", new String[] { String.valueOf(media.id) });
                            } else {
                                images.add(media);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.close();
            instance = null;
        }
        return images;
    }

    /**
     * Stores a video row and returns its new id. The create time is the current clock, not a field
     * of video. SQLiteDatabase.insert returns -1 when the insert fails. An exception also gives -1
     * and closes the database; after a successful insert the connection stays open.
     */
    public long insertVideo(VideoItem video) {

        long id = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(videoPathColumn, video.path); // path
            values.put(videoTitleColumn, video.title); // video title
            values.put(videoDurationColumn, video.duration); // video duration
            values.put(videoSizeColumn, video.size); // video size
            values.put(videoCreateAtColumn, Calendar.getInstance().getTimeInMillis()); // create time
            values.put(videoResolutionColumn, video.resolution); // resolution

            id = db.insert(videoTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("ExoPlayer", "Error while trying to add call to database");
            id = -1;
            try {
                db.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return id;
    }

    /**
     * Works like insertVideo for tbl_image: the current time is stored as image_create_at, and an
     * exception gives -1 and closes the database.
     */
    public long insertImage(MediaItem image) {

        long id = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put(imagePathColumn, image.path); // path
            values.put(imageSizeColumn, image.size);
            values.put(imageTitleColumn, image.title); // image title
            values.put(imageCreateAtColumn, Calendar.getInstance().getTimeInMillis()); // create time

            id = db.insert(imageTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("ExoPlayer", "Error while trying to add call to database");
            id = -1;
            try {
                db.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return id;
    }

    /**
     * Unlike insertVideo, create_at comes from the draft, so the caller must set it; getDrafts
     * sorts on it. The database is closed after a successful insert, and the next
     * getWritableDatabase call reopens it. An exception gives -1.
     */
    public long insertDraft(Draft d) {
        SQLiteDatabase db = getWritableDatabase();
        long id = 0;

        try {
            ContentValues values = new ContentValues();
            values.put(themeColumn, d.theme); // theme id
            values.put(durationColumn, d.duration); // duration
            values.put(musicColumn, d.music); // music path
            values.put(frameColumn, d.frame); // frame
            values.put(effectColumn, d.effect); // effect
            values.put(imagePreviewColumn, d.imagePreview); // image preview
            values.put(imageTransitionColumn, d.imageTransition); // image transitions
            values.put(createAtColumn, d.createAt); // create time
            values.put(musicTitleColumn, d.musicTitle); // music title
            values.put(alphaEffectColumn, d.alphaEffect); // alpha effect
            values.put(musicDurationColumn, d.musicDuration); // music duration
            id = db.insert(draftTable, null, values);

            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("ExoPlayer", "Error while trying to add call to database");
            id = -1;
        }

        return id;
    }

    /**
     * Writes every draft column back to the row with d.id and returns the number of rows changed:
     * 1 when the row exists, 0 when no row has that id, and -1 on an exception. create_at is
     * overwritten with d.createAt, which can move the draft's place in getDrafts.
     */
    public long updateDraft(Draft d) {
        long rowsAffected = 0;

        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(themeColumn, d.theme); // theme id
            values.put(durationColumn, d.duration); // duration
            values.put(musicColumn, d.music); // music path
            values.put(musicTitleColumn, d.musicTitle); // music title
            values.put(frameColumn, d.frame); // frame
            values.put(effectColumn, d.effect); // effect
            values.put(imagePreviewColumn, d.imagePreview); // image preview
            values.put(imageTransitionColumn, d.imageTransition); // image transitions
            values.put(createAtColumn, d.createAt); // create time
            values.put(alphaEffectColumn, d.alphaEffect); // alpha effect
            values.put(musicDurationColumn, d.musicDuration); // music duration
            rowsAffected = db.update(draftTable, values, idColumn + "=?", new String[] { String.valueOf(d.id) });

            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("ExoPlayer", "Error while trying to add call to database");
            rowsAffected = -1;
        }

        return rowsAffected;
    }

    /**
     * Changes only path and title; duration, size, creation time and resolution keep their stored
     * values. Returns the number of rows changed, or -1 on an exception, in which case the
     * database is also closed.
     */
    public long updateVideo(VideoItem v) {
        long rowsAffected = 0;

        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(videoPathColumn, v.path);
            values.put(videoTitleColumn, v.title);

            rowsAffected = db.update(videoTable, values, idColumn + "=?", new String[] { String.valueOf(v.id) });
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("ExoPlayer", "Error while trying to add call to database");
            rowsAffected = -1;
            try {
                db.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return rowsAffected;
    }

    // Always returns -1, whether or not the row was deleted.
    public long deleteVideo(VideoItem video) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(videoTable, idColumn + "=?", new String[] { String.valueOf(video.id) });
        } catch (Exception e) {
            AppLog.logError("ExoPlayer", "Error while trying to updateImage call from database");
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Works like updateVideo for tbl_image: only path and title change, and the result is the
     * number of rows changed, or -1 on an exception.
     */
    public int updateImage(MediaItem i) {
        int rowsAffected = 0;
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(imagePathColumn, i.path);
            values.put(imageTitleColumn, i.title);
            rowsAffected = db.update(imageTable, values, idColumn + "=?", new String[] { String.valueOf(i.id) });
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("ExoPlayer", "Error while trying to add call to database");
            rowsAffected = -1;
            try {
                db.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return rowsAffected;
    }

    /**
     * Deletes a draft's files first, then its row, and returns the number of rows deleted. It
     * returns -1 when id is 0, when no draft has that id, or when the row delete throws. The music
     * file is deleted unless its path equals the default music file in the StoragePaths music
     * folder. A listed photo is deleted only when its path starts with the video output folder.
     */
    public int deleteDraft(int id) {

        int rowsAffected = -1;

        AppLog.logDebug("xxx delete draft");

        Draft draft = getDraft(id);

        if (id != 0 && draft != null) {
            String imageTransitions = getDraft(id).imageTransition;
            String musicPath = null;

            musicPath = getDraft(id).music;

            // TextUtils.isEmpty covers both null and empty music paths, so a draft with no music
            // deletes no music file.
            if (!TextUtils.isEmpty(musicPath) && !musicPath.equals(
                new File(StoragePaths.getMusicDirPath(), "Default music1.mp3").getAbsolutePath())) {
                File musicFile = new File(musicPath);
                musicFile.delete();
            }

            // image_transition holds a JSON array of path strings. The paths come from that
            // column, not from image_preview.
            List<String> paths = new Gson().fromJson(imageTransitions, new TypeToken<ArrayList<String>>() {}.getType());
            // Gson returns null when given a null or empty string, and that is the case handled
            // here.
            if (paths == null) {
                // A draft saved without image_transition has no photo list to clean up.
                paths = new ArrayList<>();
            }

            String photoFolder = StoragePaths.getVideoOutputDirPath();
            for (String path : paths) {
                // This is a prefix test on the raw string. With photoFolder /s/out, the path
                // /s/out/p1.jpg is deleted and /s/pics/p2.jpg is kept.
                if (path.startsWith(photoFolder)) {
                    File image = new File(path);
                    if (image.exists()) {
                        AppLog.logDebug("xxx photoFolder: delete iamge path: " + path);
                        image.delete();
                    }
                }
            }

            // The database is opened only after the file clean-up, so the files are already gone
            // even if the row delete then fails.
            SQLiteDatabase db = getWritableDatabase();

            try {
                rowsAffected = db.delete(draftTable, idColumn + "=?", new String[] { String.valueOf(id) });

            } catch (Exception e) {
                AppLog.logError("ExoPlayer", "Error while trying to updateImage call from database");
            } finally {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rowsAffected;
    }

    /**
     * Deletes by id only and leaves the video file on disk. Returns the rows deleted (0 if none)
     * or -1 on an exception, and closes the database in every case.
     */
    public int deleteVideoById(int id) {
        int rowsAffected = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            rowsAffected = db.delete(videoTable, idColumn + "=?", new String[] { String.valueOf(id) });
        } catch (Exception e) {
            AppLog.logError("ExoPlayer", "Error while trying to updateImage call from database");
            rowsAffected = -1;
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rowsAffected;
    }

    /**
     * Deletes by id only and leaves the image file on disk. Returns the rows deleted (0 if none)
     * or -1 on an exception, and closes the database in every case.
     */
    public int deleteImageById(int id) {
        int rowsAffected = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            rowsAffected = db.delete(imageTable, idColumn + "=?", new String[] { String.valueOf(id) });
        } catch (Exception e) {
            AppLog.logError("ExoPlayer", "Error while trying to updateImage call from database");
            rowsAffected = -1;
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rowsAffected;
    }


    /**
     * Looks up each column by name, which works because every query here selects all columns. The
     * id is assigned after construction because the Draft constructor takes no id. A null cursor
     * gives null.
     */
    private Draft cursorToDraft(Cursor cursor) {
        if (cursor == null) return null;

        int id = cursor.getInt(cursor.getColumnIndex(idColumn));
        int theme = cursor.getInt(cursor.getColumnIndex(themeColumn));
        int frame = cursor.getInt(cursor.getColumnIndex(frameColumn));
        int effect = cursor.getInt(cursor.getColumnIndex(effectColumn));
        int duration = cursor.getInt(cursor.getColumnIndex(durationColumn));
        String imagePreview = cursor.getString(cursor.getColumnIndex(imagePreviewColumn));
        String music = cursor.getString(cursor.getColumnIndex(musicColumn));
        String imageTransition = cursor.getString(cursor.getColumnIndex(imageTransitionColumn));
        long createAt = cursor.getLong(cursor.getColumnIndex(createAtColumn));
        String musicTitle = cursor.getString(cursor.getColumnIndex(musicTitleColumn));
        int alphaEffect = cursor.getInt(cursor.getColumnIndex(alphaEffectColumn));
        long musicDuration = cursor.getLong(cursor.getColumnIndex(musicDurationColumn));

        Draft draft =
            new Draft(
                theme,
                duration,
                music,
                frame,
                createAt,
                effect,
                imagePreview,
                imageTransition,
                musicTitle,
                alphaEffect,
                musicDuration);

        draft.id = id;

        AppLog.logError("xxx draft id: " + id + "___" + draft.id);
        return draft;
    }

    /**
     * Unlike the other two converters, this one is public. It expects a cursor positioned on a
     * tbl_video row that includes every column.
     */
    public VideoItem cursorToVideo(Cursor cursor) {
        if (cursor == null) return null;

        int id = cursor.getInt(cursor.getColumnIndex(idColumn));
        String path = cursor.getString(cursor.getColumnIndex(videoPathColumn));
        String title = cursor.getString(cursor.getColumnIndex(videoTitleColumn));
        long duration = cursor.getLong(cursor.getColumnIndex(videoDurationColumn));
        long size = cursor.getLong(cursor.getColumnIndex(videoSizeColumn));
        long create_at = cursor.getLong(cursor.getColumnIndex(videoCreateAtColumn));
        String resolution = cursor.getString(cursor.getColumnIndex(videoResolutionColumn));

        return new VideoItem(id, path, title, duration, size, create_at, resolution);
    }

    /**
     * Reads a tbl_image row positioned in the cursor into a MediaItem; a null cursor gives null.
     */
    private MediaItem cursorToImage(Cursor cursor) {
        if (cursor == null) return null;

        int id = cursor.getInt(cursor.getColumnIndex(idColumn));
        String path = cursor.getString(cursor.getColumnIndex(imagePathColumn));
        String title = cursor.getString(cursor.getColumnIndex(imageTitleColumn));
        long size = cursor.getLong(cursor.getColumnIndex(imageSizeColumn));
        long create_at = cursor.getLong(cursor.getColumnIndex(imageCreateAtColumn));

        return new MediaItem(id, path, title, size, create_at);
    }

}
