/*
 * Function object that launches an ExternalBrowserOpenJob for the URL in the content loader's
 * coroutine scope, without waiting for it.
 */
package app.dependencies

import app.content.ContentLoader
import app.content.ExternalBrowserOpenJob
import kotlinx.coroutines.launch

class UrlOpenRef(private val contentLoader: ContentLoader) : (String) -> Unit {
   override operator fun invoke(url: String) {
      contentLoader.coroutineScope.launch { ExternalBrowserOpenJob(contentLoader, url)() }
   }
}
