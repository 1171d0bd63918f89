/*
 * Declares the shared objects and lifecycle calls the plugin's entry points rely on. These are the
 * plugin itself, an application coroutine scope, campaign data and state holders, device-status
 * and permission handling, a metadata stream and a task scheduler, along with calls to attach a
 * service, initialize, set the token or enabled state, and shut down.
 */
package com.welbemex.beacon.dependencies

import com.welbemex.beacon.ProximityPluginService
import com.welbemex.beacon.common.campaign.CampaignManager
import com.welbemex.beacon.common.campaign.ProximityServiceStateUpdater
import com.welbemex.beacon.common.taskscheduling.SchedulableTask
import com.welbemex.beacon.devicestatus.PlayServicesErrorHandler
import com.welbemex.beacon.permissions.PermissionRepository
import com.welbemex.beacon.ProximityPlugin
import com.welbemex.beacon.common.repository.ObservableCampaignDataRepository
import app.observable.Subscribable
import kotlinx.coroutines.CoroutineScope

interface EntryPointDependencies {
    val beacon: ProximityPlugin
    val applicationCoroutineScope: CoroutineScope
    val campaignManager: CampaignManager
    val campaignDataRepository: ObservableCampaignDataRepository
    val proximityServiceStateUpdater: ProximityServiceStateUpdater
    val deviceStatusManager: PlayServicesErrorHandler
    val metadataFlow: Subscribable<Map<String, String>>
    val permissionsManager: PermissionRepository
    /**
     * Typed as SchedulableTask, so holders see only onStart and the suspending runTask.
     */
    val taskScheduler: SchedulableTask
    /**
     * The parameter is nullable, so callers may pass null as well as a service instance.
     */
    fun attachService(service: ProximityPluginService?)
    fun initialize()
    /**
     * Opens the message link oauthToken in the app.
     */
    fun setDeviceToken(oauthToken: String)
    fun setProximityEnabled(enabled: Boolean)
    fun shutdown()
}
