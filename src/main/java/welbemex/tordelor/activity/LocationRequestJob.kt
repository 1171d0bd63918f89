package welbemex.tordelor.activity

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * The "settings" answer of the location services dialog: opens the location settings and
 * completes the dialog's answer when the user comes back.
 */
class LocationRequestJob(
    private val enabler: LocationEnabler,
    private val completion: CompletableDeferred<Unit>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        enabler.openLocationSettings(completion)
    }
}
