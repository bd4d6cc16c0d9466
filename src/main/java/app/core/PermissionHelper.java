/*
 * Checks and requests Android runtime permissions through the Dexter library. requestPermissions
 * returns true at once when every permission is already granted. Otherwise it starts a Dexter
 * check with onSameThread, passes the result to a PermissionListener and returns false, so the
 * caller must wait for the callback.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public class PermissionHelper {
    public static final int PERMISSION_REQUEST_CODE = 10;
    public static final int RATIONALE_REQUEST_CODE = 15;
    private static final int SETTINGS_REQUEST_CODE = 1000;

    public static boolean hasPermissions(Context context, String... permissions) {
        return allPermissionsGranted(context, permissions);
    }

    public static boolean requestStoragePermission(Activity activity, PermissionCallback callback, int requestCode, boolean showRationale) {
        // Passes finishActivity as false, so the settings dialog button never finishes the
        // activity on this path.
        return requestPermissions(requestCode, activity, callback, false, showRationale, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Stops at the first permission not granted; an empty list yields true.
     */
    private static boolean allPermissionsGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean requestPermissions(int requestCode, final Activity activity, PermissionCallback callback, boolean finishActivity, boolean showRationale, String... permissions) {
        if (allPermissionsGranted(activity.getApplicationContext(), permissions)) {
            return true;
        }
        // A request error only shows a short toast, and the caller's callback is not invoked.
        Dexter.withActivity(activity).withPermissions(permissions).withListener(new PermissionListener(callback, requestCode, showRationale, activity, finishActivity)).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {
                Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
        return false;
    }

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode);
    }
}
