/*
 * Coroutine body that sends a single Unit signal on the owner's eventFlow each time it is
 * launched.
 */
package app.dependencies

import kotlinx.coroutines.CoroutineScope

class ClearApplicationDataCoroutine(private val owner: EntryPointDependenciesImpl) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(coroutineScope: CoroutineScope) {
      owner.eventFlow.emit(Unit)
   }
}
