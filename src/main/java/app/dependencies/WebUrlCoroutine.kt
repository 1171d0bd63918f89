package app.dependencies

class WebUrlCoroutine(private val owner: EntryPointDependenciesImpl) : suspend (String) -> Unit {
   override suspend fun invoke(url: String) {
      // The url is passed to download without a check.
      owner.contentDownloader.startDownload(url)
   }
}
