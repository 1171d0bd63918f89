package com.welbemex.beacon.playservicesgeofence;

import androidx.biometric.u_2;

import b4.TaskResult;
import b4.TaskResultListener;

public final class GeofenceAddSuccessListener implements TaskResultListener {
    public final TaskResult task;

    public GeofenceAddSuccessListener(TaskResult taskResult) {
        this.task = taskResult;
    }

    @Override // b4.TaskResultListener
    public final void onSuccess(Object obj) {
        // The task's result value is unused; only the fixed message is passed on with the task.
        u_2.n(this.task, "Successfully added geofences");
    }
}
