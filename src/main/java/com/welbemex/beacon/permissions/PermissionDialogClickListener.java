/*
 * Acts on a permission dialog click according to the mode. Mode 0 runs the PermissionUi's
 * requestPermissions callback. Every other mode closes the PermissionUi's host activity.
 */
package com.welbemex.beacon.permissions;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.welbemex.beacon.ProximityActivity;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PermissionUi permissionUi;

    public PermissionDialogClickListener(PermissionUi permissionUi, int mode) {
        this.mode = mode;
        this.permissionUi = permissionUi;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                PermissionUi permissionUi = this.permissionUi;
                permissionUi.requestPermissions.invoke();
                return;
            default:
                PermissionUi permissionUi2 = this.permissionUi;
                AppCompatActivity hostActivity = permissionUi2.activity;
                // The finish happens only when the host is a ProximityActivity that is neither
                // finishing nor destroyed. Any other host type is left open, so the dialog simply
                // closes.
                if (hostActivity instanceof ProximityActivity && !((ProximityActivity) hostActivity).isFinishing() && !((ProximityActivity) permissionUi2.activity).isDestroyed()) {
                    permissionUi2.activity.finish();
                }
                return;
        }
    }
}
