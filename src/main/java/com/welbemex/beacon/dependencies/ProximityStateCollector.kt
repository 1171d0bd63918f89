package com.welbemex.beacon.dependencies

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import androidx.core.content.ContextCompat
import com.welbemex.beacon.R

import android.content.Intent
import com.welbemex.beacon.ProximityPluginImpl
import com.welbemex.beacon.ProximityPluginService
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

internal class ProximityStateCollector(
    private val dependencies: EntryPointDependenciesImpl,
    private val stateManager: ProximityPluginImpl
) {
    /**
     * Starts the proximity plugin service on every emission while the plugin is in state 2.
     */
    private class JobScheduleCollector(private val service: ProximityPluginImpl) :
        FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            // Only state 2 schedules a job; emissions in any other state do nothing.
            if (service.state == 2) {
                val context = service.framework.context
                // ProximityPluginService is a plain service, which JobScheduler cannot run, so it
                // is started directly.
                Logger.debug("Starting the proximity plug-in service")
                context.startService(Intent(context, ProximityPluginService::class.java))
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
