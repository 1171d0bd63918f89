/*
 * A WorkManager coroutine worker that fetches campaign messages through lazily obtained
 * dependencies and reports success, or failure if the fetch throws an Exception.
 */
package com.welbemex.beacon

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.welbemex.beacon.dependencies.DependencyUtils

class UpdateMessagesWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    private val dependencies by lazy { DependencyUtils.getInstance(appContext) }

    override suspend fun doWork(): Result {
        return try {
            dependencies.campaignDataRepository.fetchMessages()
            Result.success()
        } catch (e: Exception) {
            // Returns failure rather than retry, so WorkManager does not reschedule this run with
            // backoff.
            Result.failure()
        }
    }
}
