/*
 * Forwards every content request it receives straight to show on the ContentPresenter it holds.
 */
package app.dependencies

import app.content.ContentRequest
import presenter.ContentPresenter

class ContentRequestShowRefB(private val receiver: ContentPresenter) :
    (ContentRequest) -> Unit {
    override operator fun invoke(contentRequest: ContentRequest) {
        receiver.show(contentRequest)
    }
}
