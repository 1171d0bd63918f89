/*
 * Finds the link's tab index, then calls select, then clear, each if set.
 */
package app.content

import request.RenviTro as DeepLink

internal suspend fun AppLinkHandler.handleAppLink(url: DeepLink, source: ContentRequest) {
  getTabIndex(url).run {
    onTabSelected?.invoke(this, source)

    onTabCleared?.invoke(this)
  }
}
