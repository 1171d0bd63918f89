package com.welbemex.beacon

class ProximityDismissAction(private val activity: ProximityActivity) : () -> Unit {
    override fun invoke() = ProximityActivity.run {
        // The campaigns start and proximity is enabled before the screen closes.
        activity.dependencies.campaignManager.start()
        activity.dependencies.setProximityEnabled(true)
        activity.finish()
    }
}
