/*
 * Writes a bitmap to a timestamp-named .jpg file on a background thread behind a progress dialog,
 * then reports the result on the UI thread. onPreExecute shows the dialog, doInBackground creates
 * the target file and saves into it, and onPostExecute dismisses the dialog, recycles the bitmap
 * and calls the listener or shows a failure toast.
 */
package app.core;

import app.StoragePaths;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralviria.foldergallery.custom.DialogUtils;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {

    private Bitmap bitmap;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the UI thread.
     */
    private boolean saved;
    private String fileName;
    private String savedPath;
    private SaveListener listener;
    private Context context;
    private final ProgressDialog progressDialog;
    /**
     * 1 means the external folder plus a media scan; any other value means the storage folder,
     * unscanned.
     */
    private int mode = 0;
    private com.bsoft.core.CoreHelper helper;


    public SaveImageTask(Context context, Bitmap bitmap, int mode) {
        this.mode = mode;
        this.context = context;
        this.bitmap = bitmap;
        progressDialog = DialogUtils.createProgressDialog(this.context, this.context.getResources().getString(R.string.Please));

    }

    @Override
    protected Void doInBackground(Void... params) {
        if (this.bitmap != null) {
            saved = saveBitmap(bitmap);
        }
        // Receivers are notified only when a file was actually written.
        if (saved) context.sendBroadcast(new Intent(MediaUtils.UPDATE_IMAGE_ACTION));

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Recycled on success and failure alike, so the caller must not use this bitmap after
        // executing the task.
        if (this.bitmap != null) BitmapUtils.recycle(bitmap);

        if (saved) {
            // savedPath holds the full .jpg path, fileName only the name without folder or
            // extension; with no listener, success is silent.
            if (listener != null) listener.onSaved(savedPath, fileName);
        } else
            Toast.makeText(context, context.getResources().getString(R.string.save_image_failed), Toast.LENGTH_SHORT).show();
    }


    private boolean saveBitmap(Bitmap bitmap) {
        File outFile = createOutputFile();
        // Success needs the JPEG written. Mode 1 also triggers a media scan.
        if (outFile != null && ThumbnailCache.save(outFile, bitmap)) {
            if (mode == 1) {
                MediaScanner.scanFile(context.getContentResolver(), context, outFile.getAbsolutePath());
            }
            savedPath = outFile.getAbsolutePath();
            return true;
        }

        return false;
    }

    public File createOutputFile() {
        String folderPath;
        String filePath;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timestamp = dateFormat.format(new Date());

        // Set here as a side effect for the listener; the yyyyMMdd_HHmmss pattern has one-second
        // resolution, so two saves in one second share a path.
        fileName = "Photo_" + timestamp;

        if (mode == 1) {
            folderPath = StoragePaths.getExternalFolderPath();
        } else {
            folderPath = StoragePaths.getStorageFolderPath();
        }
        filePath = folderPath + File.separator + fileName + ".jpg";

        File folder = new File(folderPath);
        if (!folder.exists()) {
            // mkdirs also creates missing parent folders.
            folder.mkdirs();
        }

        if (TextUtils.isEmpty(filePath)) return null;
        return new File(filePath);
    }


    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    public interface SaveListener {
        void onSaved(String savedPath, String fileName);
    }
}
