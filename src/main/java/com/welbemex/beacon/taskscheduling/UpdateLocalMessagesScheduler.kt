/*
 * Schedules a single delayed run of UpdateMessagesWorker under one unique work name and cancels it
 * by that name.
 */
package com.welbemex.beacon.taskscheduling

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.welbemex.beacon.UpdateMessagesWorker
import com.welbemex.beacon.common.taskscheduling.Scheduler
import java.util.concurrent.TimeUnit

class UpdateLocalMessagesScheduler(private val context: Context): Scheduler {

    private val workName = "UpdateLocalMessagesSchedulerWork"

    override fun cancel() {
        WorkManager.getInstance(context).cancelUniqueWork(workName)
    }

    override fun scheduleAfter(seconds: Long) {

        val worker =
            OneTimeWorkRequest.Builder(
                UpdateMessagesWorker::class.java,
            )
                .setInitialDelay(seconds,TimeUnit.SECONDS)
                .build()

        // APPEND_OR_REPLACE chains this request after pending work of the same name, or starts a
        // fresh chain if that work failed or was cancelled.
        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                workName,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                listOf<OneTimeWorkRequest>(worker)
            )
    }
}
