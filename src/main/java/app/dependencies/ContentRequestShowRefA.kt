package app.dependencies

import app.content.ContentRequest
import display.ContentShowHandler

class ContentRequestShowRefA(receiver: ContentShowHandler) :
    m7.h_2(
        1,
        receiver,
        ContentShowHandler::class.java,
        "show",
        "show(Lmodolabs/tordelor/content/ContentRequest;)V",
        0
    ), (ContentRequest) -> Unit {
    /**
     * Passes the request to show unchanged and returns nothing, so callers get no result back.
     */
    override operator fun invoke(contentRequest: ContentRequest) {
        (this.j as ContentShowHandler).show(contentRequest)
    }
}
