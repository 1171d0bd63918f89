package bottomnav

import app.resourceids.LayoutResources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.navtheme.BottomTabBarTheme
import kotlinx.coroutines.flow.Flow
import app.content.ContentTitle
import menu.MenuItemViewModel
import welbemex.tordelor.R

class BottomNavigationViewModel(bottomTabBarTheme: Flow<BottomTabBarTheme?>) :
    ContentTitle(LayoutResources.bottom_navigation_view_model) {

    /**
     * Holds the source LiveData itself, not a list. badgeConfigurations is built from it.
     */
    val tabsSource =
        MutableLiveData<LiveData<List<TabSelection>>>()

    // Follows whichever tab list is currently posted to tabsSource
    val badgeConfigurations: LiveData<List<TabSelection>> = tabsSource.switchMap(
        { it }
    )

    val activeTabId = MutableLiveData<Int>()

    val tabItems = MutableLiveData<List<MenuItemViewModel>>(emptyList())

    val bottomTabBarTheme = bottomTabBarTheme.asLiveData()

    /**
     * Uses only whether each posted tabItems list is non-empty, through isNotEmpty.
     */
    val isActive: LiveData<Boolean> = tabItems.map({ it.isNotEmpty() })
}
