/*
 * Suspending function value that returns the result of the receiver's getCurrentLocation on each
 * call.
 */
package com.welbemex.beacon.dependencies

private class CurrentLocationReference(private val receiver: EntryPointDependenciesImpl) :
    suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return receiver.getCurrentLocation()
    }
}
