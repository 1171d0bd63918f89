/*
 * Handles the failure of a Play services task by wrapping the exception, together with the
 * monitor's application context, in a PlayServicesException. That exception is then passed to the
 * monitor's device status provider.
 */
package com.welbemex.beacon.devicestatus;

import com.google.android.gms.tasks.OnFailureListener;
import com.welbemex.beacon.playservicesgeofence.PlayServicesException;

public final class DeviceStatusFailureListener implements OnFailureListener {
    public final LocationServiceStatusMonitor monitor;

    public DeviceStatusFailureListener(LocationServiceStatusMonitor locationServiceStatusMonitor) {
        this.monitor = locationServiceStatusMonitor;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        LocationServiceStatusMonitor locationServiceStatusMonitor = this.monitor;
        // Every exception type is wrapped the same way, with no check on its class or status code.
        PlayServicesException playServicesException = new PlayServicesException(locationServiceStatusMonitor.getAppContext(), exc);
        locationServiceStatusMonitor.getDeviceStatusProvider().handle(playServicesException);
    }
}
