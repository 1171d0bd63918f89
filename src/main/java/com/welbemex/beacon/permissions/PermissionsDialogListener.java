package com.welbemex.beacon.permissions;

import android.content.DialogInterface;

import a5.Checks;
import config.Action;
import welbemex.tordelor.applock.AppLockUi;

/**
 * The mode fixes the target's type: 0 is PermissionUi, 1 is AppLockUi and any other value is an
 * Action. A mismatched target fails with ClassCastException on click.
 */
public final class PermissionsDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public PermissionsDialogListener(Object obj, int i10) {
        this.mode = i10;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i10) {
        switch (this.mode) {
            case 0:
                PermissionUi permissionUi = (PermissionUi) this.target;
                Checks.checkNotNull(permissionUi, "this$0");
                permissionUi.requestPermissions.invoke();
                return;
            case 1:
                ((AppLockUi) this.target).onPositiveClick.invoke();
                return;
            default:
                ((Action) this.target).invoke();
                return;
        }
    }
}
