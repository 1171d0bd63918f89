/*
 * Every collect starts a new collection of the upstream and emits each theme's menu item icon, one
 * for one, with null for a null theme.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.navtheme.MenuItemIcon
import app.navtheme.SiteTheme

/**
 * Maps each SiteTheme to its menu item icon
 */
internal class MappedConfigFlow(
    private val upstream: Flow<SiteTheme?>
) : Flow<MenuItemIcon?> {
    override suspend fun collect(collector: FlowCollector<MenuItemIcon?>) {
        upstream.collect { state: SiteTheme? ->
            collector.emit(state?.menuItemIcon)
        }
    }
}
