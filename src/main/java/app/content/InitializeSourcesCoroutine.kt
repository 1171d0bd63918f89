package app.content

import request.RenviTro as DeepLink
import app.tordelor.api.HttpRequestParams

// Initializes the content sources for the tabs contained in the pipelines.
// A pipeline whose deep link has no kgo url gets no request. Otherwise its
// request is added, and a request for its fallback deep link, if that has a
// kgo url, is added to the request pipeline at the same index.
internal suspend fun ContentInitializer.initializeSources(state: PipelineState) =
  state.pipelines.forEachIndexed { index, source ->
    source.deepLink.toContentSource()?.let { rootSource ->
      source.requests.addLast(rootSource)
      // The fallback request goes to requestPipeline at this pipeline's index, not into
      // source.requests, and only when the root deep link made a request.
      source.fallbackDeepLink?.toContentSource()?.also { fallbackSource ->
        multi.addContentRequestToPipeline(index, fallbackSource, true)
      }
    }
  }

private fun DeepLink.toContentSource(): ContentRequest? {
  val url = realUrl() ?: return null

  val params = HttpRequestParams(url)

  return ContentRequest(this, params)
}
