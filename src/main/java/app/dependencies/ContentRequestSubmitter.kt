/*
 * Lambda that places each content request into the owner's content request dispatcher pipeline.
 */
package app.dependencies

import app.content.ContentRequest
import kotlin.jvm.internal.Lambda

class ContentRequestSubmitter(private val owner: EntryPointDependenciesImpl) : Lambda<Unit>(1), (ContentRequest) -> Unit {
   override operator fun invoke(contentRequest: ContentRequest) {
      // The 0 and false arguments are fixed for every request sent this way.
      owner.contentRequestDispatcher.addContentRequestToPipeline(0, contentRequest, false)
   }
}
