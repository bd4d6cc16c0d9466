package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreCleaner {
  private static MediaStoreCleaner instance;
  
  public void deleteByPath(Context paramContext, String paramString) {
    // Removes Files rows whose _data equals this exact path; no match removes nothing.
    paramContext.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[] { paramString });
  }
  
  /**
   * Synchronized so concurrent first calls share one instance.
   */
  public static synchronized MediaStoreCleaner getInstance() {
    if (instance == null)
      instance = new MediaStoreCleaner(); 
    return instance;
  }
  
  /**
   * Removes each indexed image under Pictures/ImageEditSlideShow, both its MediaStore row and its
   * file.
   */
  public void deleteSlideshowImages(Context paramContext) {
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = "_data";
    Cursor cursor = paramContext.getContentResolver().query(uri, arrayOfString, null, null, null);
    // A null or empty cursor skips the loop; calling moveToNext before the do-while handles the
    // first row once.
    if (cursor != null && cursor.moveToNext())
      do {
        String str1 = cursor.getString(cursor.getColumnIndex("_data"));
        String str2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/ImageEditSlideShow";
        // contains also matches deeper folders and sibling names starting with this prefix.
        if (str1 != null && str1.contains(str2)) {
          deleteByPath(paramContext, str1);
          (new File(str1)).delete();
        } 
      } while (cursor.moveToNext()); 
    if (cursor != null)
      cursor.close(); 
  }
}
