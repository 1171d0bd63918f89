// Stand-in for org.altbeacon:android-beacon-library (not served): LogManager. Written from the app's
// callers.
package org.altbeacon.beacon.logging

import android.util.Log

/** The beacon library's log. */
object LogManager {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
