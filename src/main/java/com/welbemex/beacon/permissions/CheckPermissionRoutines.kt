package com.welbemex.beacon.permissions

import android.Manifest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import welbemex.tordelor.R

/**
 * Requests fine location once, after its rationale when the system asks for one.
 */
class CheckLocationPermission(private val handler: ScanPermissionsStateHandler) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Main) {
        handler.foregroundLocationRequested = true
        val ui = handler.permissionUi
        if (ui.shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ui.showRationaleDialog(R.string.location_permission_rationale_format_foreground_location) {
                ui.requestForegroundLocationPermission()
            }
        } else {
            ui.requestForegroundLocationPermission()
        }
    }
}

/**
 * Requests background location once, after its rationale when the system asks for one.
 */
class CheckBackgroundLocationPermission(private val handler: ScanPermissionsStateHandler) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Main) {
        handler.backgroundLocationRequested = true
        val ui = handler.permissionUi
        if (ui.shouldShowRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            ui.showRationaleDialog(R.string.location_permission_rationale_format_background_location) {
                ui.requestBackgroundLocationPermission()
            }
        } else {
            ui.requestBackgroundLocationPermission()
        }
    }
}

/**
 * Requests the Bluetooth scan permission once, after its rationale when the system asks for one.
 */
class CheckBluetoothScanPermission(private val handler: ScanPermissionsStateHandler) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Main) {
        handler.bluetoothScanRequested = true
        val ui = handler.permissionUi
        if (ui.shouldShowRationale(Manifest.permission.BLUETOOTH_SCAN)) {
            ui.showRationaleDialog(R.string.location_permission_rationale_format_bluetooth_scan) {
                ui.requestBluetoothScanPermission()
            }
        } else {
            ui.requestBluetoothScanPermission()
        }
    }
}
