/*
 * Runs one of three actions when a dialog button is clicked, with the mode chosen at construction
 * deciding both the action and the type the target must have. Mode 0 asks a
 * BluetoothServiceStatusPrompter to enable Bluetooth. Mode 1 closes a PermissionUi's host
 * activity. Any other mode dismisses the dialog and finishes an AppCompatActivity target. A target
 * whose type does not match the mode fails with a ClassCastException only when the button is
 * clicked.
 */
package com.welbemex.beacon.devicestatus;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.welbemex.beacon.ProximityActivity;
import com.welbemex.beacon.permissions.PermissionUi;

public final class DeviceStatusDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DeviceStatusDialogListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                BluetoothServiceStatusPrompter bluetoothServiceStatusPrompter = (BluetoothServiceStatusPrompter) this.target;
                bluetoothServiceStatusPrompter.requestEnableBluetooth();
                return;
            case 1:
                PermissionUi permissionUi = (PermissionUi) this.target;
                AppCompatActivity hostActivity = permissionUi.activity;
                // The activity is finished only if it is a ProximityActivity that is not already
                // finishing or destroyed. Any other host activity type stays open.
                if (hostActivity instanceof ProximityActivity && !((ProximityActivity) hostActivity).isFinishing() && !((ProximityActivity) permissionUi.activity).isDestroyed()) {
                    permissionUi.activity.finish();
                }
                return;
            default:
                Activity activity = (AppCompatActivity) this.target;
                // The dialog is dismissed before the activity finishes, so it is not left attached
                // to a closing window.
                dialogInterface.dismiss();
                activity.finish();
                return;
        }
    }
}
