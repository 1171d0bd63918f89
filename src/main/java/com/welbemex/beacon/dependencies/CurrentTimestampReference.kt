/*
 * Function value that returns the receiver's currentTimeSeconds each time it is invoked.
 */
package com.welbemex.beacon.dependencies

private class CurrentTimestampReference(private val receiver: EntryPointDependenciesImpl) :
    Function0<Long> {
    override fun invoke(): Long {
        return receiver.currentTimeSeconds()
    }
}
