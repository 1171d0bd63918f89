package com.welbemex.beacon.common.campaign

import app.observable.d_2

/**
 * Same contract, with events narrowed to d_2.
 */
interface ProximityEventUpdateTarget<ProximityItemType, EventPayloadType> :
    ProximityUpdateTarget<ProximityItemType, EventPayloadType> {
    override val events: d_2<EventPayloadType>
}
