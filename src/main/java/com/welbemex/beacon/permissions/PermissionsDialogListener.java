package com.welbemex.beacon.permissions;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import welbemex.tordelor.applock.AppLockUi;

/**
 * The mode fixes the target's type: 0 is PermissionUi, 1 is AppLockUi and any other value is an
 * Function0. A mismatched target fails with ClassCastException on click.
 */
public final class PermissionsDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public PermissionsDialogListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                PermissionUi permissionUi = (PermissionUi) this.target;
                permissionUi.requestPermissions.invoke();
                return;
            case 1:
                ((AppLockUi) this.target).getOnCancel().invoke();
                return;
            default:
                ((Function0<?>) this.target).invoke();
                return;
        }
    }
}
