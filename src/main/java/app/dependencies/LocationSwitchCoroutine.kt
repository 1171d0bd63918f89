/*
 * Coroutine body that emits the LocationSwitch given at construction onto the owner's requestFlow,
 * once per launch.
 */
package app.dependencies

import app.tordelor.api.LocationSwitch
import kotlinx.coroutines.CoroutineScope

class LocationSwitchCoroutine(private val owner: EntryPointDependenciesImpl, private val request: LocationSwitch) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(coroutineScope: CoroutineScope) {
      owner.requestFlow.emit(request)
   }
}
