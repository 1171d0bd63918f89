package app.content

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Sends the stack size of the current pipeline whenever it changes.
 */
class StackSizeLambda(private val initializer: ContentInitializer): suspend (ProducerScope<Int>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Int>) {
        // collectLatest cancels the inner collection when a new pipeline state arrives, so only
        // the current stack is followed.
        initializer.multi.state.collectLatest { pipelineState ->
            pipelineState.pipeline?.navigationStack?.sizeFlow?.collectLatest {
                scope.send(it)
            }
        }
    }
}
