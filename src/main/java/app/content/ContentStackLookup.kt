package app.content

import content.stack.NativeContentRequest
import content.stack.StackCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus

/**
 * Keeps one [NativeContentRequest] per content request on a stack; its scope is cancelled when the
 * request leaves the stack.
 */
class ContentStackLookup(private val coroutineScope: CoroutineScope) {
    private val entries = mutableMapOf<ContentRequest, NativeContentRequest>()

    @Synchronized
    fun getContentViewModel(contentRequest: ContentRequest): NativeContentRequest =
        entries.getOrPut(contentRequest) {
            NativeContentRequest(contentRequest, coroutineScope + SupervisorJob(coroutineScope.coroutineContext[Job]))
        }

    @Synchronized
    fun perform(command: StackCommand) {
        when (command) {
            is StackCommand.Get -> getContentViewModel(command.contentRequest)
            is StackCommand.Clear -> command.contentRequests.forEach { entries.remove(it)?.scope?.cancel() }
            StackCommand.Reset -> {
                entries.values.forEach { it.scope.cancel() }
                entries.clear()
            }
        }
    }
}
