package com.welbemex.beacon.playservicesgeofence;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import logging.Logger;

public final class GeofenceAddSuccessListener implements OnSuccessListener<Object> {
    public final Task<?> task;

    public GeofenceAddSuccessListener(Task<?> taskResult) {
        this.task = taskResult;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // The task's result value is unused; only the fixed message is logged.
        Logger.debug("Successfully added geofences");
    }
}
