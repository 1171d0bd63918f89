package com.welbemex.beacon.playservicesgeofence;

import androidx.biometric.u_2;

import a5.Checks;
import b4.TaskFailureListener;
import b4.TaskResult;
import j3.GeofenceException;
import config.Logger;
import x3.ShowLoadingJob;

public final class GeofenceAddFailureListener implements TaskFailureListener {
    public final Object task;

    public GeofenceAddFailureListener(Object obj) {
        this.task = obj;
    }

    @Override // b4.TaskFailureListener
    public final void onFailure(Exception exc) {
        String str;
        GeofenceException geofenceException;
        TaskResult taskResult = (TaskResult) this.task;
        // Only a GeofenceException carries a status code; any other exception is logged with the
        // name "null".
        if (exc instanceof GeofenceException) {
            geofenceException = (GeofenceException) exc;
        } else {
            geofenceException = null;
        }
        if (geofenceException != null) {
            int statusCode = geofenceException.status.statusCode;
            // Codes 1000 to 1002 get geofence-specific names; any other code is named by
            // ShowLoadingJob.statusCodeName.
            if (statusCode != 1000) {
                if (statusCode != 1001) {
                    if (statusCode != 1002) {
                        str = ShowLoadingJob.statusCodeName(statusCode);
                    } else {
                        str = "GEOFENCE_TOO_MANY_PENDING_INTENTS";
                    }
                } else {
                    str = "GEOFENCE_TOO_MANY_GEOFENCES";
                }
            } else {
                str = "GEOFENCE_NOT_AVAILABLE";
            }
        } else {
            str = null;
        }
        String message = "Error adding geofences: " + str;
        Checks.checkNotNull(taskResult, "<this>");
        Logger logger = u_2.c;
        // With no logger set, the failure is dropped without output.
        if (logger != null) {
            logger.error(taskResult, message, exc);
        }
    }
}
