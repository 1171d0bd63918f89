package com.welbemex.beacon.common.campaign

import app.observable.a_2

/**
 * Passes proximity items to a monitor; an empty set goes to onNoItems instead of onItems.
 */
interface ProximityUpdateTarget<ProximityItemType, EventPayloadType> {
    fun onItems(items: Collection<ProximityItemType>)
    fun onNoItems()
    suspend fun awaitApply()
    val events: a_2<EventPayloadType>
}
