package com.welbemex.beacon

class ProximityDismissAction(private val activity: ProximityActivity) : () -> Unit {
    override fun invoke() = ProximityActivity.run {
        // The campaign cache is emptied before proximity is re-enabled and the screen closes.
        activity.dependencies.campaignCache.clear()
        activity.dependencies.proximityEnabled = true
        activity.finish()
    }
}
