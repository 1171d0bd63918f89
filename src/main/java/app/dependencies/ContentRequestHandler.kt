package app.dependencies

import app.content.ContentRequest

private class ContentRequestHandler(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(
        index: Int,
        contentRequest: ContentRequest
    ) {
        // Always passes true; the index and request are forwarded unchanged.
        dependencies
            .multiContentManager()
            .selectPipeline(
                index,
                contentRequest,
                true
            )
    }
}
