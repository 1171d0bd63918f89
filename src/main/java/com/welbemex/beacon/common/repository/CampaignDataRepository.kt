/*
 * Suspending lookups of campaign messages by beacon or by geofence request id, each taking an
 * optional timestamp, plus a call that returns every message.
 */
package com.welbemex.beacon.common.repository

import com.welbemex.beacon.common.beacon.Beacon
import com.welbemex.beacon.common.message.Message2

interface CampaignDataRepository {

    suspend fun getMessagesByBeacon(
        beacon: Beacon,
        timestampSeconds: Long?
    ): Collection<Message2>

    suspend fun getMessagesByGeofence(
        geofenceRequestId: String,
        timestampSeconds: Long?
    ): Collection<Message2>

    suspend fun getAllMessages(): Collection<Message2>
}
