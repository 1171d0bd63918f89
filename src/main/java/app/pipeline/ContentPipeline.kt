package app.pipeline

import app.render.ContentRenderer
import content.stack.ContentStack
import request.RenviTro

/**
 * One tab's content: its root URL, a deep link to open on top of it, its navigation stack and
 * the renderer that loads its requests.
 */
class ContentPipeline(
    val deepLink: RenviTro,
    val fallbackDeepLink: RenviTro?,
    val navigationStack: ContentStack,
    val renderer: ContentRenderer,
) {
    val requests: ContentRenderer.ContentRequestQueue get() = renderer.requests

    /** The URL of the page on top of the stack. */
    val url: String? get() = navigationStack.updates.value?.currentContentRequest?.requestParams?.requestUrl
}
