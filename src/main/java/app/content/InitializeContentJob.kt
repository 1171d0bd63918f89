/*
 * Collects site content from the initializer's API sequencer and turns each value into screen
 * state. A null value shows a splash screen. Any other value installs the tabbed content, toolbar,
 * bottom navigation and navigation menu view models, then records the title, root URL and tab name
 * globally. Lazy, unloaded content builds its tabs in a separate coroutine. Other content turns
 * its entry list or single tab name into tab configurations for the initializer.
 */
package app.content

import app.site.AppState
import app.site.model.EntryList
import app.site.model.SiteContent
import app.site.model.SingleEntry
import app.ui.observers.SplashViewModel
import app.toolbar.ToolbarViewModel
import request.RenviTroCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import plugin.AppInfo
import request.RenviTro

class InitializeContentJob(
    private val initializer: ContentInitializer,
    private val toolbarViewModel: ToolbarViewModel,
) {
    private inner class ContentCollector : FlowCollector<SiteContent?> {
        override suspend fun emit(value: SiteContent?) {
            handleContent(value)
        }

        private suspend fun handleContent(content: SiteContent?) {
            if (content == null) {
                // View model holders are written on the main dispatcher; the splash replaces any
                // earlier content and the rest of the setup is skipped.
                withContext(Dispatchers.Main) {
                    initializer.screenViewModel.contentViewModel.value = SplashViewModel()
                }
                return
            }
            withContext(Dispatchers.Main) {
                initializer.screenViewModel.contentViewModel.value = initializer.tabbedContentViewModel
                initializer.screenViewModel.toolbarViewModel.value = toolbarViewModel
                initializer.screenViewModel.bottomNavigationViewModel.value = initializer.bottomNavigationViewModel
                initializer.screenViewModel.navigationMenuViewModel.value = initializer.navigationMenuViewModel
            }
            AppInfo.setTitle(content.title)
            AppState.setRootUrl(content.rootUrl)
            AppState.setTabName(content.tabName)
            val meta = content.meta
            if (meta != null && meta.lazy && meta.loaded.not()) {
                // The tabs are built in the initializer's scope, so this emit returns without
                // waiting for them and the next content value can be handled.
                initializer.coroutineScope.launch {
                    val lazyTabs = initializer.createRootUrls(meta.tabName)
                    initializer.configureContentTabs(lazyTabs)
                }
                return
            }
            val source = content.source
            // An EntryList gives one tab per complete entry, while a SingleEntry gives at most one
            // tab with an empty title, id and tab name.
            val deferredTabs: List<ContentTabConfiguration> = when (source) {
                is EntryList -> source.entries.mapNotNull { entry ->
                    val rootUrl = createRootUrl(entry.url)
                    // An entry missing an id, title, tab name or URL is dropped and does not fail
                    // the list; for example, three entries where one lacks a title give two tabs.
                    if (
                        entry.id != null &&
                        entry.title != null &&
                        rootUrl != null &&
                        entry.tabName != null
                    ) {
                        ContentTabConfiguration(
                            rootUrl = rootUrl,
                            title = entry.title,
                            id = entry.id,
                            tabName = entry.tabName,
                        )
                    } else {
                        null
                    }
                }
                is SingleEntry -> createRootUrl(content.tabName)?.let { url ->
                    listOf(
                        ContentTabConfiguration(
                            rootUrl = url,
                            title = "",
                            id = "",
                            tabName = "",
                        ),
                    )
                } ?: emptyList()
            }
            // An empty list is still passed on, for example when a SingleEntry has no tab name.
            initializer.configureContentTabs(deferredTabs)
        }

        private fun createRootUrl(string: String?): RenviTro? {
            // Both the app URL and base URL providers must be set up first
            if (!RenviTroCreator.isInitialized()) {
                throw Exception("RenviTroCreator.init() must be called before calling create()")
            }

            // A null string gives no RenviTro, and the callers above then skip that tab.
            if (string == null) {
                return null
            }

            return RenviTro(
                string,
                RenviTroCreator.getAppUrl,
                RenviTroCreator.getBaseUrl,
                RenviTroCreator.getApplicationId,
            )
        }
    }

    /**
     * Suspends while the request flow is collected, and each value is fully handled before the
     * next is taken.
     */
    suspend fun run() {
        initializer.apiSequencer.requests.collect(ContentCollector())
    }
}
