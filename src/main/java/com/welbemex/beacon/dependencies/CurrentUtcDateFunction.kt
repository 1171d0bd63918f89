package com.welbemex.beacon.dependencies

import java.text.DateFormat
import java.util.Calendar

class CurrentUtcDateFunction(receiver: Any?) :
    m7.h_2(0, receiver, EntryPointDependenciesImpl::class.java, "getCurrentUtcDate", "getCurrentUtcDate()Ljava/lang/String;", 0),
    l7.a_2 {
    private fun probe(): String {
        val deps = j as EntryPointDependenciesImpl
        // The time zone of the output comes only from this shared formatter, not from Calendar.
        val df = deps.dateFormat.value as DateFormat
        val current = Calendar.getInstance().time
        return df.format(current)
    }

    override fun c(): Any? = probe()
}
