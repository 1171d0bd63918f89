package app.content

import request.DeepLink

internal suspend fun AppLinkHandler.handleAppLink(url: DeepLink, source: ContentRequest) {
  // The tab index for url is first selected with source, then cleared.
  getTabIndex(url).run {
    onTabSelected(this, source)

    onTabCleared(this)
  }
}
