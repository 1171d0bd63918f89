package com.welbemex.beacon.devicestatus;

import a5.Checks;
import b4.TaskFailureListener;
import com.welbemex.beacon.playservicesgeofence.PlayServicesException;

public final class DeviceStatusFailureListener implements TaskFailureListener {
    public final LocationServiceStatusMonitor monitor;

    public DeviceStatusFailureListener(LocationServiceStatusMonitor locationServiceStatusMonitor) {
        this.monitor = locationServiceStatusMonitor;
    }

    @Override // b4.TaskFailureListener
    public final void onFailure(Exception exc) {
        LocationServiceStatusMonitor locationServiceStatusMonitor = this.monitor;
        Checks.checkNotNull(locationServiceStatusMonitor, "this$0");
        Checks.checkNotNull(exc, "it");
        // Wraps the failure together with the monitor's source and hands it to the monitor's error
        // listener; nothing is retried here.
        PlayServicesException playServicesException = new PlayServicesException(locationServiceStatusMonitor.source, exc);
        locationServiceStatusMonitor.errorListener.onError(playServicesException);
    }
}
