/*
 * Schedules work after a delay in seconds, or cancels it; the empty companion lets extensions
 * target Scheduler.Companion.
 */
package com.welbemex.beacon.common.taskscheduling

interface Scheduler {
    fun scheduleAfter(delaySeconds: Long)

    fun cancel()

    companion object
}
