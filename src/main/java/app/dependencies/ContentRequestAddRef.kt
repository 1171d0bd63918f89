package app.dependencies

import app.content.ContentRequest
import app.content.MultiContentManager

class ContentRequestAddRef(receiver: MultiContentManager) :
    m7.h_2(
        1,
        receiver,
        MultiContentManager::class.java,
        "addContentRequestToPipelineAtCurrentIndex",
        "addContentRequestToPipelineAtCurrentIndex(Lmodolabs/tordelor/content/ContentRequest;)V",
        0
    ), (ContentRequest) -> Unit {
    /**
     * Inserts at the manager's current index, unlike ContentRequestSubmitter, which always inserts
     * at index zero.
     */
    override operator fun invoke(contentRequest: ContentRequest) {
        (this.j as MultiContentManager).addContentRequestToPipelineAtCurrentIndex(contentRequest)
    }
}
