package app.dependencies

class WebUrlCoroutine(private val owner: EntryPointDependenciesImpl) : suspend (String?) -> Unit {
   override suspend fun invoke(url: String?) {
      // A null url is passed to download without a check.
      owner.getContentDownloader().download(url)
   }
}
