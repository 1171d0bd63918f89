/*
 * Works out the next moment any message's trigger window opens or closes and arms one alarm for
 * it. runTask reads all messages and takes the earliest future start and the earliest future end
 * timestamp. It passes the earlier of the two to
 * ProximityServiceStateUpdateBroadcastReceiver.scheduleAt. When neither exists, it calls onStart,
 * which cancels any pending alarm.
 */
package com.welbemex.beacon.taskscheduling

import android.app.AlarmManager
import android.content.Context
import androidx.core.content.ContextCompat
import com.welbemex.beacon.common.repository.CampaignDataRepository
import com.welbemex.beacon.common.taskscheduling.SchedulableTask
import com.welbemex.beacon.common.taskscheduling.TaskTimestamps
import com.welbemex.beacon.common.taskscheduling.TaskTimestamps.EndpointResult
import com.welbemex.beacon.common.taskscheduling.TaskTimestamps.EndpointType

internal class ProximityServiceStateUpdateSchedulerImpl(
    context: Context,
    private val campaignDataRepository: CampaignDataRepository,
    private val taskConfig: TaskTimestamps
): SchedulableTask {

    /**
     * The application context is kept so the task holds no Activity or Service context.
     */
    private val appContext = context.applicationContext

    /**
     * Cancels any pending alarm; runTask also calls this when no future event remains.
     */
    override fun onStart() {
        val alarmManager = ContextCompat.getSystemService(appContext, AlarmManager::class.java)
        alarmManager?.cancel(ProximityServiceStateUpdateBroadcastReceiver.createPendingIntent(appContext))
    }

    override suspend fun runTask() {
        val messages = campaignDataRepository.getAllMessages()
        val nowTimestamp = taskConfig.timestampSupplier()

        // Only strictly future starts count; a start equal to now is treated as already passed.
        val nextEntryEventTimestamp = messages
            .mapNotNull { it.trigger.startTimestampSeconds }
            .filter { it > nowTimestamp }
            .minOrNull()

        val nextExitEventTimestamp = messages
            .mapNotNull { it.trigger.endTimestampSeconds }
            .filter { it > nowTimestamp }
            .minOrNull()

        // Ties go to START, so start 100 and end 100 give START at 100, while start 200 and end
        // 150 give END at 150; only the timestamp is passed on.
        val nextEvent = when {
            nextEntryEventTimestamp != null && nextEntryEventTimestamp <= (nextExitEventTimestamp ?: Long.MAX_VALUE)
                -> EndpointResult(nextEntryEventTimestamp, EndpointType.START)
            nextExitEventTimestamp != null && nextExitEventTimestamp < (nextEntryEventTimestamp ?: Long.MAX_VALUE)
                -> EndpointResult(nextExitEventTimestamp, EndpointType.END)
            else -> null
        }

        if (nextEvent != null) {
            ProximityServiceStateUpdateBroadcastReceiver.scheduleAt(appContext, nextEvent.timestampSeconds)
        } else {
            // No future start or end remains, so any pending alarm is cancelled instead of left to
            // fire.
            onStart()
        }

    }
}
