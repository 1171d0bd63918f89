/*
 * Holds plugin state: a lazily created job scheduler helper, an optional service and an integer
 * state.
 */
package com.welbemex.beacon

import android.content.Context
import com.welbemex.beacon.framework.JobSchedulerHelper

class ProximityPluginImpl(context: Context) : ProximityPlugin {
    val framework by lazy { JobSchedulerHelper(context) }

  var service: ProximityPluginService? = null

  var state: Int = 2
}
