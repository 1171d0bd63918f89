/*
 * Waits for a location settings check to complete, and asks the monitor to update its geofence
 * service only if the task succeeded.
 */
package com.welbemex.beacon.devicestatus;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class DeviceStatusResultListener implements OnCompleteListener<LocationSettingsResponse> {
    public final LocationServiceStatusMonitor monitor;

    public DeviceStatusResultListener(LocationServiceStatusMonitor locationServiceStatusMonitor) {
        this.monitor = locationServiceStatusMonitor;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task<LocationSettingsResponse> taskResult) {
        LocationServiceStatusMonitor locationServiceStatusMonitor = this.monitor;
        // A failed or cancelled task does nothing in this listener. The result value of a
        // successful task is not read.
        if (taskResult.isSuccessful()) {
            locationServiceStatusMonitor.updateGeofenceService();
        }
    }
}
