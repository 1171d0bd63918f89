package com.welbemex.beacon.dependencies

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import androidx.core.content.ContextCompat
import com.welbemex.beacon.ProximityPluginImpl
import com.welbemex.beacon.ProximityPluginService
import com.welbemex.beacon.R
import kotlinx.coroutines.flow.FlowCollector

private class ProximityStateCollector(
    private val dependencies: EntryPointDependenciesImpl,
    private val stateManager: ProximityPluginImpl
) {
    /**
     * Schedules the proximity plugin service job on every emission while the plugin is in state 2.
     */
    private class JobScheduleCollector(private val service: ProximityPluginImpl) :
        FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            // Only state 2 schedules a job; emissions in any other state do nothing.
            if (service.state == 2) {
                val framework = service.framework.value
                val context = framework.context
                // A fixed job id means each schedule call replaces any pending job with that id.
                val jobId = R.id.proximity_service_job_scheduler_id
                val scheduler = ContextCompat.getSystemService(context, JobScheduler::class.java)
                // getSystemService may return null; then only a log entry is made.
                if (scheduler == null) {
                    framework.logBeaconEvent("Unable to get JobScheduler")
                } else {
                    // Not persisted, so the job does not survive a reboot; 1 ms latency and
                    // deadline make it run almost at once.
                    val jobInfo = JobInfo.Builder(
                        jobId,
                        ComponentName(context, ProximityPluginService::class.java)
                    )
                        .setPersisted(false)
                        .setMinimumLatency(1L)
                        .setOverrideDeadline(1L)
                        .build()
                    framework.logBeaconEvent("Scheduling job")
                    scheduler.schedule(jobInfo)
                }
            }
        }
    }

    /**
     * Suspends for as long as settingsFlow keeps emitting.
     */
    suspend operator fun invoke() {
        dependencies.settingsFlow.collect(JobScheduleCollector(stateManager))
    }
}
