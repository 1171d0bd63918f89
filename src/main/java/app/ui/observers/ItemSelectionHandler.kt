package app.ui.observers

import app.content.ContentRequest
import app.content.WebContentViewModelCreator
import app.render.ContentRenderer
import result.RequestResult

/**
 * A web view model's own requests, such as a reload, go to its tab's pipeline.
 */
class ItemSelectionHandler(
    creator: WebContentViewModelCreator,
    private val pipeline: ContentRenderer,
) : (ContentRequest) -> RequestResult {
    override fun invoke(contentRequest: ContentRequest): RequestResult = pipeline.render(contentRequest)
}
