/*
 * Exposes the activity monitor as a suspending no-argument function: each call asks the receiver's
 * service locator afresh and returns whatever AppCompatActivity the monitor yields.
 */
package com.welbemex.beacon.dependencies

import androidx.appcompat.app.AppCompatActivity

class ActivityLookupFunction(private val receiver: EntryPointDependenciesImpl) :
    suspend () -> AppCompatActivity {
    private suspend fun probe(): AppCompatActivity {
        // Suspends until the activity monitor has an activity.
        val svc = receiver.getServiceLocator().activityMonitor
        return svc.getActivity()
    }

    override suspend fun invoke(): AppCompatActivity = probe()
}
