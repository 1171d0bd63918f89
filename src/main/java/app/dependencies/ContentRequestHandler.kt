/*
 * Adds a content request to the dispatcher's pipeline at the given index. The third argument is
 * always true.
 */
package app.dependencies

import app.content.ContentRequest

internal class ContentRequestHandler(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(
        index: Int,
        contentRequest: ContentRequest
    ) {
        dependencies
            .contentRequestDispatcher
            .addContentRequestToPipeline(
                index,
                contentRequest,
                true
            )
    }
}
