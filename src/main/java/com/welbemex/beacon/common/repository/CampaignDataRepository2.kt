package com.welbemex.beacon.common.repository

import com.welbemex.beacon.common.beacon.Beacon
import com.welbemex.beacon.common.message.Message2

/**
 * The local store of the messages: looked up by beacon or geofence at a time in seconds, replaced
 * as a whole after each fetch, with the time of that replacement.
 */
interface CampaignDataRepository2 {
    suspend fun getBeaconMessages(beacon: Beacon, timestampSeconds: Long?): Collection<Message2>

    suspend fun getGeofenceMessages(geofenceId: String, timestampSeconds: Long?): Collection<Message2>

    suspend fun getMessages(): Collection<Message2>

    suspend fun getUpdateTimeSeconds(): Long?

    suspend fun replaceMessages(messages: Collection<Message2>)
}
