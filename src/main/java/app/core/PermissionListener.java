/*
 * Handles Dexter's multi-permission result for PermissionHelper.requestPermissions. When all
 * permissions are granted, it passes the request code to the callback if one was given. Otherwise,
 * when showRationale is set, it shows a settings dialog whose button handler may finish the
 * activity.
 */
package app.core;

import android.app.Activity;

import com.bsoft.core.PermissionSettingsDialog;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

final class PermissionListener implements MultiplePermissionsListener {
    /**
     * Package-private so PermissionSettingsClickListener can read activity and finishActivity.
     */
    final Activity activity;
    final PermissionHelper.PermissionCallback callback;
    final boolean finishActivity;
    final int requestCode;
    final boolean showRationale;

    PermissionListener(PermissionHelper.PermissionCallback permissionCallback, int requestCode, boolean showRationale, Activity activity, boolean finishActivity) {
        this.callback = permissionCallback;
        this.requestCode = requestCode;
        this.showRationale = showRationale;
        this.activity = activity;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Continuing at once lets the system prompt appear without any in-app explanation.
        permissionToken.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            PermissionHelper.PermissionCallback permissionCallback = this.callback;
            // A null callback is allowed, and the grant result is then dropped.
            if (permissionCallback != null) {
                permissionCallback.onPermissionsGranted(this.requestCode);
                return;
            }
            return;
        }
        // Without showRationale a denial does nothing, and the caller receives no callback.
        if (this.showRationale) {
            PermissionSettingsDialog.show(this.activity, 1000, new PermissionSettingsClickListener(this));
        }
    }
}
