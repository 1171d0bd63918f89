package com.welbemex.beacon.permissions

import kotlinx.coroutines.CoroutineScope

/**
 * State of the permission flow of ProximityActivity: which permissions were requested already,
 * so that each is asked once per flow.
 */
class ScanPermissionsStateHandler(
    val coroutineScope: CoroutineScope,
    val permissionRepository: PermissionRepository,
    val permissionUi: PermissionUi,
    val onDismissed: () -> Unit,
) {
    @Volatile
    var foregroundLocationRequested = false

    @Volatile
    var backgroundLocationRequested = false

    @Volatile
    var bluetoothScanRequested = false

    /** Whether a permission is held, and whether a request or dialog waits for the user. */
    data class Result(val granted: Boolean, val awaitingUser: Boolean)
}
