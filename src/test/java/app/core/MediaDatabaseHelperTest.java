/*
 * Runs MediaDatabaseHelper under Robolectric against real files in the test's external storage.
 * Each test starts from a dropped singleton, so getInstance builds a helper for that test, and
 * ends by closing it and dropping it again. The tests check draft order and lookup, that saved
 * videos and photos whose file is missing are left out of the lists, which files deleting a draft
 * removes, and that updates and deletes report their row counts.
 */
package app.core;

import static com.ralviria.foldergallery.AppTestSupport.resetDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.google.gson.Gson;
import com.ralviria.foldergallery.model.Draft;
import com.ralviria.foldergallery.model.MediaItem;
import com.ralviria.foldergallery.model.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.StoragePaths;

/**
 * The app database as the screens use it: drafts, saved videos and saved photos on external
 * storage, with the files they point at.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseHelperTest {
    private MediaDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        Application app = RuntimeEnvironment.getApplication();
        db = MediaDatabaseHelper.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        db.close();
        resetDatabase();
    }

    @Test
    public void draftsComeBackNewestFirstAndByTheirId() {
        // Inserted out of time order, so the list order can only come from createAt, newest first;
        // insertDraft returns the row id that getDraft takes as an int, and an id never inserted
        // gives null.
        db.insertDraft(draft(1_000L, null, null));
        long newest = db.insertDraft(draft(3_000L, null, null));
        long middle = db.insertDraft(draft(2_000L, null, null));

        List<Long> times = new ArrayList<>();
        for (Draft d : db.getDrafts()) {
            times.add(d.createAt);
        }
        assertEquals(Arrays.asList(3_000L, 2_000L, 1_000L), times);
        assertEquals(2_000L, db.getDraft((int) middle).createAt);
        assertEquals(newest, db.getDraft((int) newest).id);
        assertNull(db.getDraft(999));
    }

    @Test
    public void rowsWhoseFileIsGoneDropOutOfTheLists() throws Exception {
        // Only the kept files are created; the .gone paths never exist on disk, and those rows
        // must be missing from both lists.
        File video = touch(StoragePaths.getMusicVideoMakerPath() + "/kept.mp4");
        File photo = touch(StoragePaths.getExternalFolderPath() + "/kept.jpg");
        db.insertVideo(new VideoItem(video.getPath(), "kept", 1_000L, 10L, 0L));
        db.insertImage(new MediaItem(0, photo.getPath(), "kept", 10L, 0L));
        // Inserted later, so the gone rows are read first, before the kept ones.
        Thread.sleep(5);
        db.insertVideo(new VideoItem(video.getPath() + ".gone", "gone", 1_000L, 10L, 0L));
        db.insertImage(new MediaItem(0, photo.getPath() + ".gone", "gone", 10L, 0L));

        List<VideoItem> videos = db.getVideos();
        assertEquals(1, videos.size());
        assertEquals(video.getPath(), videos.get(0).path);
        List<MediaItem> images = db.getImages();
        assertEquals(1, images.size());
        assertEquals(photo.getPath(), images.get(0).path);
    }

    @Test
    public void deleteDraftRemovesItsCutMusicAndTempPhotosButNeverTheDefaultMusic() throws Exception {
        File cutMusic = touch(StoragePaths.getMusicDirPath() + "/Audio_1.mp3");
        File defaultMusic = touch(StoragePaths.getMusicDirPath() + "/Default music1.mp3");
        File tempPhoto = touch(StoragePaths.getVideoOutputDirPath() + "/Photo/1.jpg");
        File galleryPhoto = touch(Environment.getExternalStorageDirectory() + "/DCIM/2.jpg");
        // The draft's photos are stored as a JSON array of paths: one in the app's temp Photo
        // folder, one in DCIM.
        String photos = new Gson().toJson(Arrays.asList(tempPhoto.getPath(), galleryPhoto.getPath()));
        int withCutMusic = (int) db.insertDraft(draft(1_000L, cutMusic.getPath(), photos));
        int withDefaultMusic = (int) db.insertDraft(draft(2_000L, defaultMusic.getPath(), null));

        // Deleting returns 1 and removes the cut music and the temp photo, while the DCIM photo
        // stays.
        assertEquals(1, db.deleteDraft(withCutMusic));
        assertFalse(cutMusic.exists());
        assertFalse(tempPhoto.exists());
        assertTrue(galleryPhoto.exists());
        assertNull(db.getDraft(withCutMusic));

        // A music file named "Default music1" survives the deletion of its draft.
        assertEquals(1, db.deleteDraft(withDefaultMusic));
        assertTrue(defaultMusic.exists());
        assertTrue(db.getDrafts().isEmpty());

        // Deleting a draft that is already gone returns -1.
        assertEquals(-1, db.deleteDraft(withCutMusic));
    }

    @Test
    public void savedVideosAndPhotosAreRenamedAndDeleted() throws Exception {
        File video = touch(StoragePaths.getMusicVideoMakerPath() + "/clip.mp4");
        File photo = touch(StoragePaths.getExternalFolderPath() + "/photo.jpg");
        db.insertVideo(new VideoItem(video.getPath(), "clip", 1_000L, 10L, 0L));
        db.insertImage(new MediaItem(0, photo.getPath(), "photo", 10L, 0L));

        VideoItem savedVideo = db.getVideos().get(0);
        File renamedVideo = new File(video.getParent(), "trip.mp4");
        // The files are renamed on disk first, then the rows are updated to match; each update
        // reports one row.
        assertTrue(video.renameTo(renamedVideo));
        savedVideo.title = "trip";
        savedVideo.path = renamedVideo.getPath();
        assertEquals(1, db.updateVideo(savedVideo));
        MediaItem savedPhoto = db.getImages().get(0);
        File renamedPhoto = new File(photo.getParent(), "beach.jpg");
        assertTrue(photo.renameTo(renamedPhoto));
        savedPhoto.title = "beach";
        savedPhoto.path = renamedPhoto.getPath();
        assertEquals(1, db.updateImage(savedPhoto));

        VideoItem rereadVideo = db.getVideos().get(0);
        assertEquals("trip", rereadVideo.title);
        assertEquals(renamedVideo.getPath(), rereadVideo.path);
        // Size is not touched by the update and keeps its inserted value of 10.
        assertEquals(10L, rereadVideo.size);
        MediaItem rereadPhoto = db.getImages().get(0);
        assertEquals("beach", rereadPhoto.title);
        assertEquals(renamedPhoto.getPath(), rereadPhoto.path);

        // deleteVideo removes the row by object, so deleting the same id afterwards finds nothing
        // and returns 0.
        db.deleteVideo(rereadVideo);
        assertEquals(1, db.deleteImageById(rereadPhoto.id));
        assertEquals(0, db.deleteVideoById(rereadVideo.id));
        assertTrue(db.getVideos().isEmpty());
        assertTrue(db.getImages().isEmpty());
    }

    /**
     * Only creation time, music path and photos JSON vary between drafts; the other fields are
     * fixed.
     */
    private static Draft draft(long createAt, String music, String photos) {
        return new Draft(0, 3, music, 1, createAt, 2, null, photos, "song", 50, 9_000L);
    }

    /**
     * Makes the parent folders and fails the test if the file already exists.
     */
    private static File touch(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }
}
