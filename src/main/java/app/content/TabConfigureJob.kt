/*
 * Builds the bottom navigation from tab configurations. It creates one menu item per tab, indexed
 * by its position, with a title and with icons found by tab name and resolved through the view
 * model's iconResolver. It then sets one tabs source that combines every tab's badge configuration
 * in the same order and exposes it as LiveData.
 */
package app.content

import androidx.lifecycle.asLiveData
import bottomnav.BottomTabConfiguration
import bottomnav.CombinedTabsFlow
import bottomnav.SelectedMenuItemClickFunction
import bottomnav.TabIconMap
import menu.MenuItemViewModel

/**
 * Maps [tabConfigs] into menu item view models, assigns them to the
 * tabs source, then combines all tab flows into a single LiveData.
 */
internal class TabConfigureJob(
    private val owner: ContentInitializer,
    private val tabConfigs: List<BottomTabConfiguration>,
) {
    suspend operator fun invoke() {
        val menuVm = owner.contentTabBottomNavigationViewModel
        menuVm.bottomNavigationViewModel.tabItems.value =
            tabConfigs.mapIndexed { index, config ->
                val tab = config.contentTabConfiguration
                // A tab name missing from the map leaves both icon resources null.
                val icon = TabIconMap.iconsByTab[tab.tabName]
                MenuItemViewModel(
                    index = index,
                    title = tab.title,
                    iconRes = icon?.default?.let { menuVm.iconResolver(it) },
                    selectedIconRes = icon?.active?.let { menuVm.iconResolver(it) },
                    onReselect =
                        SelectedMenuItemClickFunction(menuVm),
                )
            }

        menuVm.bottomNavigationViewModel.tabsSource.value =
            CombinedTabsFlow(
                *tabConfigs.map { it.badgeConfiguration }.toList().toTypedArray()
            ).asLiveData()
    }
}
