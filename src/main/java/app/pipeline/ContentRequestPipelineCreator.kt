package app.pipeline

import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import app.render.ContentRenderer
import content.stack.ContentStack
import content.stack.ContentStackUpdateType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import request.RenviTro

/**
 * Builds a tab's pipeline: a new stack, and a renderer over the handler chain made for it. When
 * the stack is popped (back), the page uncovered is shown again.
 */
class ContentRequestPipelineCreator(
    private val coroutineScope: CoroutineScope,
    private val createStack: () -> ContentStack,
    private val createHandlerChain: (ContentStack) -> ContentRequestHandlerAndJavaScriptPostInterceptHelper,
) {
    fun create(rootUrl: RenviTro, deepLink: RenviTro?): ContentPipeline {
        val stack = createStack()
        val renderer = ContentRenderer(stack, createHandlerChain(stack))
        coroutineScope.launch {
            stack.sharedUpdates
                .filter { it.type == ContentStackUpdateType.POP }
                .collect { renderer.requests.show(it.currentContentRequest) }
        }
        return ContentPipeline(rootUrl, deepLink, stack, renderer)
    }
}
