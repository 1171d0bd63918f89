package com.welbemex.beacon.dependencies

import android.location.Location

class CurrentLocationFunction(private val receiver: EntryPointDependenciesImpl) :
    suspend () -> Location {
    private suspend fun probe(): Location {
        // The last known location of the EntryPointDependenciesImpl receiver, or a fresh one.
        return receiver.getCurrentLocation()
    }

    override suspend fun invoke(): Location = probe()
}
