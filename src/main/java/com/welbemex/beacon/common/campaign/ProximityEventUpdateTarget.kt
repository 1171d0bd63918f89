package com.welbemex.beacon.common.campaign

import app.observable.Publisher

/**
 * Same contract, with events narrowed to Publisher.
 */
interface ProximityEventUpdateTarget<ProximityItemType, EventPayloadType> :
    ProximityUpdateTarget<ProximityItemType, EventPayloadType> {
    override val events: Publisher<EventPayloadType>
}
