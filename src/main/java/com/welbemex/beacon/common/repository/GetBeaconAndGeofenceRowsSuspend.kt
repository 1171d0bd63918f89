/*
 * Reads the beacon and geofence rows for one messageId and returns them together from a suspend
 * call. The reads run in a coroutine launched in the supplied scope on the repository's IO
 * dispatcher. That job's completion handler resumes the suspended caller.
 */
package com.welbemex.beacon.common.repository

import com.welbemex.common.database.BeaconTable
import com.welbemex.common.database.GeofenceTable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class GetBeaconAndGeofenceRowsSuspend(
    private val sqlDelightRepository: SqlDelightCampaignDataRepository,
    private val coroutineScope: CoroutineScope,
    private val messageId: String
) {

    suspend operator fun invoke(): Pair<List<BeaconTable>, List<GeofenceTable>> {
        // The caller stays suspended until the launched job completes, and invokeOnCompletion then
        // resumes it once, with either the rows or an exception.
        return suspendCoroutine { continuation ->
            var rows: Pair<List<BeaconTable>, List<GeofenceTable>>? = null
            coroutineScope.launch(sqlDelightRepository.ioDispatcher) {
                // Both reads share one withTransaction call, so they use the same database handle.
                sqlDelightRepository.withTransaction { database ->
                    val beacons = database.getBeaconsByMessageId(messageId).executeAsList()
                    val geofences = database.getGeofencesByMessageId(messageId).executeAsList()
                    // Rows are only handed back while the launched coroutine is still active
                    if (isActive) {
                        rows = Pair(beacons, geofences)
                    }
                }
            }.invokeOnCompletion { cause ->
                val result = rows
                if (cause == null && result != null) {
                    continuation.resume(result)
                } else {
                    // A failure from either read or from the transaction arrives as cause and is
                    // thrown to the caller; a null cause with no rows becomes a new
                    // CancellationException.
                    continuation.resumeWithException(cause ?: CancellationException("Row read was cancelled"))
                }
            }
        }
    }
}
