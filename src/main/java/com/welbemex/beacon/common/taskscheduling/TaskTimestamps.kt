package com.welbemex.beacon.common.taskscheduling

class TaskTimestamps(
    val timestampSupplier: () -> Long,
) {
    /**
     * Pairs an endpoint type with a timestamp measured in seconds.
     */
    data class EndpointResult(val timestampSeconds: Long, val type: EndpointType)

    /**
     * Which end of a message's active time window a timestamp marks.
     */
    enum class EndpointType {
        START,
        END
    }
}
