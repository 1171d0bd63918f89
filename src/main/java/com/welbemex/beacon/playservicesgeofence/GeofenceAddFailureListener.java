/*
 * Logs a failed attempt to add geofences. Each message carries a readable name for the status code
 * when the failure is an ApiException.
 */
package com.welbemex.beacon.playservicesgeofence;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import logging.Logger;

public final class GeofenceAddFailureListener implements OnFailureListener {
    /**
     * The stored task is not read in onFailure.
     */
    public final Object task;

    public GeofenceAddFailureListener(Object task) {
        this.task = task;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        String str;
        ApiException geofenceException;
        // Only an ApiException carries a status code; any other exception is logged with the
        // name "null".
        if (exc instanceof ApiException) {
            geofenceException = (ApiException) exc;
        } else {
            geofenceException = null;
        }
        if (geofenceException != null) {
            int statusCode = geofenceException.getStatusCode();
            // Codes 1000 to 1002 get geofence-specific names; any other code is named by
            // CommonStatusCodes.getStatusCodeString.
            if (statusCode != 1000) {
                if (statusCode != 1001) {
                    if (statusCode != 1002) {
                        // For example, a status code outside 1000 to 1002 is named by the Play
                        // services common status code table instead of the geofence names below.
                        str = CommonStatusCodes.getStatusCodeString(statusCode);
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
        // Worked example: an ApiException with status 1001 is logged as "Error adding geofences:
        // GEOFENCE_TOO_MANY_GEOFENCES", together with the exception itself.
        String message = "Error adding geofences: " + str;
        Logger.error(exc, message);
    }
}
