package com.welbemex.beacon.permissions

import android.Manifest
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import plugin.AppInfo
import welbemex.tordelor.R

/**
 * The permission requests and dialogs shown on an activity. requestPermissions is the settings
 * action of the dialogs shown after a denial: it opens the app's settings.
 */
class PermissionUi(
    @JvmField val activity: AppCompatActivity,
    val requestCodeForegroundLocation: Int,
    val requestCodeBackgroundLocation: Int,
    val requestCodeBluetoothScan: Int,
    openAppSettingsFlow: () -> Unit,
) {
    @JvmField
    val requestPermissions: () -> Unit = openAppSettingsFlow

    fun shouldShowRationale(permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    fun requestForegroundLocationPermission() {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            requestCodeForegroundLocation
        )
    }

    fun requestBackgroundLocationPermission() {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            requestCodeBackgroundLocation
        )
    }

    fun requestBluetoothScanPermission() {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.BLUETOOTH_SCAN),
            requestCodeBluetoothScan
        )
    }

    /** After a denial: offers the app's settings, or closes the activity on cancel. */
    fun showLocationSettingsDialog() {
        AlertDialog.Builder(activity)
            .setMessage(
                activity.getString(R.string.location_permission_settings_message_format, AppInfo.getApplicationName())
            )
            .setPositiveButton(R.string.settings, PermissionDialogClickListener(this, 0))
            .setNegativeButton(R.string.cancel, PermissionDialogClickListener(this, 1))
            .show()
    }

    /** Explains why the permission is needed, then requests it. */
    fun showRationaleDialog(messageFormat: Int, request: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(messageFormat, AppInfo.getApplicationName()))
            .setPositiveButton(R.string.ok) { _, _ -> request() }
            .setNegativeButton(R.string.cancel, PermissionDialogClickListener(this, 1))
            .show()
    }
}
