package app.toolbar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.content.ContentTitle
import app.navtheme.MenuItemIcon
import app.ui.observers.IndexObserver
import kotlinx.coroutines.flow.Flow
import welbemex.tordelor.R

/**
 * The toolbar of the main screen (layout toolbar_view_model).
 */
class ToolbarViewModel(
    topNavigationBarTheme: Flow<MenuItemIcon?>,
) : ContentTitle(R.layout.toolbar_view_model) {

    @JvmField
    val topNavigationBarTheme: LiveData<MenuItemIcon?> = topNavigationBarTheme.asLiveData()

    /**
     * Set by the content (back while the stack holds more than one entry).
     */
    @JvmField
    val navigation = MutableLiveData<NavigationAction>(NoNavigation)

    /**
     * Used while navigation is NoNavigation, such as opening the navigation menu.
     */
    @JvmField
    val defaultNavigation = MutableLiveData<NavigationAction>(NoNavigation)

    @JvmField
    val navigationAction: LiveData<NavigationAction> = MediatorLiveData<NavigationAction>().apply {
        addSource(defaultNavigation, IndexObserver(this@ToolbarViewModel, this))
        addSource(navigation) { value = if (it != null && it != NoNavigation) it else defaultNavigation.value }
    }

    @JvmField
    val showNavigationButton = MutableLiveData(true)

    @JvmField
    val isSingleContent = MutableLiveData(false)

    @JvmField
    val image = MutableLiveData<String?>()

    /**
     * The site image is shown only while a single content is on the stack.
     */
    @JvmField
    val imageUrl: LiveData<String?> = MediatorLiveData<String?>().apply {
        addSource(image, IndexObserver(this, isSingleContent, 1))
    }

    @JvmField
    val hidden = MutableLiveData(false)

    @JvmField
    val isVisible: LiveData<Boolean> = hidden.map { !it }

    @JvmField
    val displayTitle = MutableLiveData<String?>()

    @JvmField
    val menuItemViewModels = MutableLiveData<List<MenuItemViewModel>>(emptyList())

    /**
     * The URL of the active tab's page, set with the title.
     */
    @JvmField
    val url = MutableLiveData<String?>()

    fun updateUrl(url: String) {
        this.url.value = url
    }

    fun setUserMenuItem(item: MenuItemViewModel) {
        menuItemViewModels.value = listOf(item)
    }
}
