/*
 * Wakes the app at a scheduled time to refresh the proximity service state and then run the task
 * scheduler. scheduleAt sets an RTC wake-up alarm whose PendingIntent targets this receiver.
 * onReceive moves the work into a coroutine, which runs the state updater and then the scheduler
 * in that order. It finishes the pending broadcast result when both return or either throws.
 */
package com.welbemex.beacon.taskscheduling

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.content.ContextCompat
import com.welbemex.beacon.dependencies.DependencyUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.welbemex.beacon.R

class ProximityServiceStateUpdateBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val dependencyUtils = DependencyUtils.getInstance(context)
        // Runs after onReceive returns; the proximity services are updated before rescheduling.
        // The pending result keeps the process alive until both are done.
        val pendingResult = goAsync()
        GlobalScope.launch {
            try {
                dependencyUtils.proximityServiceStateUpdater.update()
                dependencyUtils.taskScheduler.runTask()
            } finally {
                // finish must run even on failure, or the broadcast stays pending until the system
                // gives up on it.
                pendingResult.finish()
            }
        }
    }

    companion object {
        fun scheduleAt(context: Context, nextTriggerEventTimestampSeconds: Long) {
            val alarmManager = ContextCompat.getSystemService(context, AlarmManager::class.java) ?: return
            // From Android 12 exact alarms need to be allowed; without that the inexact variant is
            // used, which may fire later than requested, and both variants still fire while idle.
            if (SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                // Takes epoch seconds and converts them to the milliseconds AlarmManager expects,
                // so 90 becomes 90,000.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    nextTriggerEventTimestampSeconds * 1000,
                    createPendingIntent(context)
                )
            } else {
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    nextTriggerEventTimestampSeconds * 1000,
                    createPendingIntent(context)
                )
            }
        }

        /**
         * The fixed request code and intent make each call match the same PendingIntent, so a new
         * alarm replaces the previous one and cancel finds it.
         */
        fun createPendingIntent(context: Context) = PendingIntent.getBroadcast(
            context,
            R.id.proximity_service_state_update_broadcast_receiver,
            Intent(
                context,
                ProximityServiceStateUpdateBroadcastReceiver::class.java
            ),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
