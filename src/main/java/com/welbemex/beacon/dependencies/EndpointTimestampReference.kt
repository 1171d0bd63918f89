/*
 * Function value that also reads the receiver's currentTimeSeconds on every invocation.
 */
package com.welbemex.beacon.dependencies

private class EndpointTimestampReference(private val receiver: EntryPointDependenciesImpl) :
    Function0<Long> {
    override fun invoke(): Long {
        return receiver.currentTimeSeconds()
    }
}
