/*
 * Function object that forwards each content request to the given MultiContentManager's
 * addContentRequest, returning nothing.
 */
package app.dependencies

import app.content.ContentRequest
import app.content.MultiContentManager

class ContentRequestAddRef(private val receiver: MultiContentManager) :
    (ContentRequest) -> Unit {
    override operator fun invoke(contentRequest: ContentRequest) {
        receiver.addContentRequest(contentRequest)
    }
}
