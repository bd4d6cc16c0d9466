/*
 * Dialog button handler that finishes the requesting activity only when its PermissionListener was
 * built with finishActivity set; which button was pressed is not checked.
 */
package app.core;

import android.content.DialogInterface;

class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
    final PermissionListener outer;

    PermissionSettingsClickListener(PermissionListener permissionListener) {
        this.outer = permissionListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.outer.finishActivity) {
            this.outer.activity.finish();
        }
    }
}
