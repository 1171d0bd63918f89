package com.welbemex.beacon.devicestatus;

import a5.Checks;
import b4.TaskResult;
import b4.TaskSuccessListener;
import a8.CoroutineLauncher;

/**
 * Completion callback for a task started by the location status monitor.
 */
public final class DeviceStatusResultListener implements TaskSuccessListener {
    public final LocationServiceStatusMonitor monitor;

    public DeviceStatusResultListener(LocationServiceStatusMonitor locationServiceStatusMonitor) {
        this.monitor = locationServiceStatusMonitor;
    }

    @Override // b4.TaskSuccessListener
    public final void onComplete(TaskResult taskResult) {
        LocationServiceStatusMonitor locationServiceStatusMonitor = this.monitor;
        Checks.checkNotNull(locationServiceStatusMonitor, "this$0");
        Checks.checkNotNull(taskResult, "it");
        // Only a successful result starts the geofence service update; an unsuccessful one is
        // ignored here.
        if (taskResult.isSuccessful()) {
            CoroutineLauncher.launch(locationServiceStatusMonitor.scope, null, 0, new UpdateGeofenceServiceContinuation(locationServiceStatusMonitor, null), 3);
        }
    }
}
