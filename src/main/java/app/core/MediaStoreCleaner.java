/*
 * Removes MediaStore rows, and for slideshow images also the files, either for one exact path or
 * for every external image whose path contains the Pictures/ImageEditSlideShow folder. All of this
 * goes through a lazily created shared instance.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreCleaner {
  private static MediaStoreCleaner instance;
  
  public void deleteByPath(Context context, String path) {
    // Removes only rows of the external Files table whose _data equals path exactly; the file on
    // disk is left as it is.
    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[] { path });
  }
  
  public static synchronized MediaStoreCleaner getInstance() {
    if (instance == null)
      instance = new MediaStoreCleaner(); 
    return instance;
  }
  
  public void deleteSlideshowImages(Context context) {
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    String[] projection = new String[1];
    projection[0] = "_data";
    // Only the _data column is fetched; a null cursor or an empty result skips the loop entirely.
    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
    if (cursor != null && cursor.moveToNext())
      do {
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        String slideshowFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/ImageEditSlideShow";
        // The contains check also matches sibling names that share the prefix, e.g.
        // .../ImageEditSlideShow2/a.jpg, and paths in subfolders.
        if (path != null && path.contains(slideshowFolder)) {
          deleteByPath(context, path);
          (new File(path)).delete();
        } 
      } while (cursor.moveToNext()); 
    if (cursor != null)
      cursor.close(); 
  }
}
