package com.bsoft.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Replacement for the maker's permission dialog: explains that a permission was denied and
 * offers the app's system settings page, where it can be granted.
 */
public class PermissionSettingsDialog {
    /**
     * The settings button opens the app's details page (started for requestCode); either button
     * then calls the listener.
     */
    public static void show(final Activity activity, final int requestCode, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Permission needed")
                .setMessage("This feature needs a permission that was denied. You can grant it in the app settings.")
                .setCancelable(false)
                .setPositiveButton("Settings", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, requestCode);
                    listener.onClick(dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }
}
