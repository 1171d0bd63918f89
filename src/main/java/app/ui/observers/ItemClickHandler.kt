package app.ui.observers

import app.content.ContentRequest
import app.content.WebContentViewModelCreator
import app.render.ContentRenderer
import result.RequestResult

/**
 * A navigation in the page (a link or a form) goes to its tab's pipeline.
 */
class ItemClickHandler(
    creator: WebContentViewModelCreator,
    private val pipeline: ContentRenderer,
) : (ContentRequest) -> RequestResult {
    override fun invoke(contentRequest: ContentRequest): RequestResult = pipeline.render(contentRequest)
}
