/*
 * Handles the buttons of the storage-permission rationale dialog shown by Gallery208961. Yes
 * requests write access with the activity's permissionRequestCode, so the answer reaches its
 * onRequestPermissionsResult; any other button just lets the dialog close.
 */
package com.mivorio.dev873484.app1003850;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class RationaleClickListener implements DialogInterface.OnClickListener {
    final Gallery208961 activity;

    RationaleClickListener(Gallery208961 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(activity, new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, activity.permissionRequestCode);
                break;

            default:
                break;
        }
    }
}
