/*
 * Declares a broadcast receiver whose onReceive takes no action for any intent.
 */
package com.welbemex.beacon.devicestatus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
    }
}
