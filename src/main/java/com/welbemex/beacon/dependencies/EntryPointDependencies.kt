package com.welbemex.beacon.dependencies

import com.welbemex.beacon.ProximityPluginService
import com.welbemex.beacon.common.campaign.CampaignRepository
import com.welbemex.beacon.common.campaign.CampaignRuntime
import com.welbemex.beacon.common.taskscheduling.SchedulableTask
import com.welbemex.beacon.devicestatus.DeviceStatusRepository
import com.welbemex.beacon.permissions.PermissionRepository
import com.welbemex.beacon.ProximityPlugin
import com.welbemex.beacon.common.repository.ObservableCampaignDataRepository

/**
 * One entry point exposing the plugin's repositories, runtime and lifecycle calls.
 */
internal interface EntryPointDependencies {
    val beacon: ProximityPlugin
    val campaignCache: CampaignRepository
    val campaignDataRepository: ObservableCampaignDataRepository
    val campaignManager: CampaignRuntime
    val deviceStatusManager: DeviceStatusRepository
    val metadataFlow: g9.a_2<Map<String, String>>
    val permissionsManager: PermissionRepository
    val taskScheduler: SchedulableTask
    /**
     * service is nullable, so passing null is accepted.
     */
    fun attachService(service: ProximityPluginService?)
    fun initialize()
    /**
     * oauthToken is nullable, so passing null is accepted.
     */
    fun setDeviceToken(oauthToken: String?)
    fun setProximityEnabled(enabled: Boolean)
    fun shutdown()
}
