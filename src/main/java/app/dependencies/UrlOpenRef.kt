package app.dependencies

import app.content.ContentLoader
import app.content.ExternalBrowserOpenJob
import kotlinx.coroutines.launch

class UrlOpenRef(receiver: ContentLoader?) : m7.h_2(1, receiver, ContentLoader::class.java, "open", "open(Ljava/lang/String;)V", 0), (String) -> Unit {
   override operator fun invoke(url: String) {
      val contentLoader = this.j as ContentLoader
      // Returns at once; opening happens later in the loader's scope and stops if that scope is
      // cancelled.
      contentLoader.coroutineScope.launch(block = ExternalBrowserOpenJob(contentLoader, url))
   }
}
