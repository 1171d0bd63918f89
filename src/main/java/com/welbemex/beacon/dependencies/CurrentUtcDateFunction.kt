/*
 * Formats the present moment with the receiver's shared dateFormat on each call; pattern and time
 * zone are whatever that formatter holds.
 */
package com.welbemex.beacon.dependencies

import java.text.DateFormat
import java.util.Calendar

class CurrentUtcDateFunction(private val receiver: EntryPointDependenciesImpl) :
    () -> String {
    private fun probe(): String {
        val deps = receiver
        val df: DateFormat = deps.dateFormat
        val current = Calendar.getInstance().time
        return df.format(current)
    }

    override fun invoke(): String = probe()
}
