/*
 * A monitoring sink: it receives items or a no-items signal, can be awaited, and exposes an event
 * stream.
 */
package com.welbemex.beacon.common.campaign

import app.observable.Subscribable

interface ProximityUpdateTarget<ProximityItemType, EventPayloadType> {
    fun onItems(items: Collection<ProximityItemType>)
    fun onNoItems()
    suspend fun awaitApply()
    val events: Subscribable<EventPayloadType>
}
