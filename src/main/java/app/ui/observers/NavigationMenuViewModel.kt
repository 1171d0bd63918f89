package app.ui.observers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.content.ContentTitle
import app.menu.MenuFooter
import app.menu.MenuTheme
import app.navtheme.SiteConfig
import app.tordelor.model.MenuLink
import request.RenviTro
import welbemex.tordelor.R

/**
 * The navigation drawer (layout navigation_menu_view_model). A link without a url stands for a
 * section header.
 */
class NavigationMenuViewModel(
    private val defaultTheme: MenuTheme,
    private val onLinkClick: (RenviTro) -> Unit,
) : ContentTitle(R.layout.navigation_menu_view_model) {
    @JvmField
    val siteConfig = MutableLiveData<SiteConfig?>()

    @JvmField
    val footer = MutableLiveData<MenuFooter?>()

    @JvmField
    val menuItems = MutableLiveData<List<MenuLink>>(emptyList())

    @JvmField
    val theme = MutableLiveData<MenuTheme?>()

    @JvmField
    val hasMenu = MutableLiveData(false)

    /**
     * The drawer writes its open state back here.
     */
    @JvmField
    val menuOpen = MutableLiveData(false)

    @JvmField
    val isOpen = menuOpen

    val menuState: LiveData<MenuState> = MediatorLiveData<MenuState>().apply {
        addSource(hasMenu, FilterObserver(this, this@NavigationMenuViewModel, 0))
        addSource(menuOpen, ToggleObserver(this, this@NavigationMenuViewModel, 0))
    }

    @JvmField
    val isEnabled: LiveData<Boolean> = menuState.map { it.enabled }

    val items: LiveData<List<ContentTitle>> = MediatorLiveData<List<ContentTitle>>().apply {
        addSource(menuItems, CombinedObserver(this, this@NavigationMenuViewModel, 0))
        addSource(theme, CombinedObserver(this, this@NavigationMenuViewModel, 1))
        addSource(siteConfig, FilterObserver(this, this@NavigationMenuViewModel, 1))
        addSource(footer, ToggleObserver(this, this@NavigationMenuViewModel, 1))
    }

    fun buildMenuItems(
        siteConfig: SiteConfig?,
        footer: MenuFooter?,
        menuItems: List<MenuLink>?,
        theme: MenuTheme?,
    ): List<ContentTitle> {
        val menuTheme = theme ?: defaultTheme
        val header = siteConfig?.title?.let { listOf(NavigationMenuSectionHeaderViewModel(it, menuTheme)) }
        val links = menuItems.orEmpty().map { link ->
            if (link.url == null) {
                NavigationMenuSectionHeaderViewModel(link.title, menuTheme)
            } else {
                MenuLinkViewModel(link, menuTheme) { menuOpen.value = false; onLinkClick(it) }
            }
        }
        val footerItem = footer?.text?.let { listOf(NavigationMenuSectionHeaderViewModel(it, menuTheme)) }
        return header.orEmpty() + links + footerItem.orEmpty()
    }

    data class MenuState(val enabled: Boolean, val open: Boolean)

    companion object {
        @JvmStatic
        fun createMenuState(viewModel: NavigationMenuViewModel, enabled: Boolean, open: Boolean) =
            MenuState(enabled, open)
    }
}
