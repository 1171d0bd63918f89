/*
 * A task with a plain start hook and a suspending body.
 */
package com.welbemex.beacon.common.taskscheduling

interface SchedulableTask {
    fun onStart()
    suspend fun runTask()
}
