package bottomnav

import androidx.lifecycle.LiveData
import androidx.lifecycle.g0_2
import androidx.lifecycle.i0_2
import androidx.lifecycle.t0_2
import c7.m_2
import app.resourceids.LayoutResources
import viewmodel.ContentTitle
import viewmodel.MenuItemViewModel

class BottomNavigationViewModel(coroutineScope: z7.f_2<*>) :
    ContentTitle(LayoutResources.bottom_navigation_view_model) {

    /**
     * Holds the source LiveData itself, not a list. tabs is built from it.
     */
    val tabsSource =
        i0_2<LiveData<List<TabSelection>>>()

    // Follows whichever tab list is currently posted to tabsSource
    val tabs: g0_2 = t0_2.b(
        tabsSource,
        { it }
    ) as g0_2

    val selectedIndex = i0_2<Int>()

    val tabItems = i0_2<List<MenuItemViewModel>>(m_2.i)

    val lifecycleScope = androidx.lifecycle.m_2.b(coroutineScope) as androidx.lifecycle.f_2

    /**
     * Uses only whether each posted tabItems list is non-empty, through isNotEmpty.
     */
    val menuItems: g0_2 = t0_2.a(tabItems, { it.isNotEmpty() }) as g0_2
}
