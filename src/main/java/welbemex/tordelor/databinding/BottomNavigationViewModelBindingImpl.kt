/*
 * Binds a BottomNavigationView to a view model's five LiveData sources: the tab items, active tab
 * id, theme, visibility and badges. Setting a view model, or a LiveData change reported through
 * onFieldChange, sets bits in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits and re-reads only the matching sources. It applies them in order: visibility,
 * colours, menu rebuild, selection, listener, badges. Tapping a tab flows back through the inverse
 * listener into activeTabId.
 */
package welbemex.tordelor.databinding

import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.util.SparseIntArray
import android.view.Menu
import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.InverseBindingListener
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.Converters
import androidx.databinding.adapters.ViewBindingAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.binding.MenuItemClickListener
import app.navtheme.BottomTabBarTheme
import bottomnav.BottomNavigationViewModel
import bottomnav.NavigationSelectedListener
import bottomnav.TabSelection
import com.google.android.material.bottomnavigation.BottomNavigationView
import menu.MenuItemViewModel
import welbemex.tordelor.BR

/**
 * The 5 passed to the base class is the count of observed LiveData slots, matching local field ids
 * 0 through 4 in onFieldChange.
 */
class BottomNavigationViewModelBindingImpl(bindingComponent: DataBindingComponent?, root: View) : BottomNavigationViewModelBinding(bindingComponent, root, 5) {
    /**
     * It starts with every bit set, but invalidateAll in init replaces it with 0x40 alone. Every
     * mask tested in executeBindings includes 0x40, so the first pass binds everything.
     */
    private var mDirtyFlags: Long = -1L
    private val mboundView0: BottomNavigationView

    /**
     * Handles the reverse direction: it copies the view's current selectedItemId into activeTabId,
     * and does nothing while no view model is set.
     */
    private val mboundView0selectedItemIdAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of viewModel.activeTabId
            //         is viewModel.activeTabId.setValue(callbackArg_0)
            val callbackArg0 = (mboundView0).selectedItemId
            // localize variables for thread safety
            val viewModel = mViewModel
            // viewModel != null
            if (viewModel != null) {
                // viewModel.activeTabId.setValue(callbackArg_0) if activeTabId != null
                viewModel.activeTabId?.value = callbackArg0
            }
        }
    }

    init {
        // Only one view, the root, is mapped, and it ends up at index 0.
        val arrayOfAny = ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds)
        this.mboundView0 = arrayOfAny[0] as BottomNavigationView
        (this.mboundView0).tag = null
        this.setRootTag(root)

        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Returns false for any id other than BR.viewModel, telling the caller the variable does not
     * belong to this layout.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (BR.viewModel == variableId) {
            setViewModel(variable as BottomNavigationViewModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * Bit 0x20 appears in every source mask, so a new view model makes the next pass re-read and
     * re-register all five LiveData objects.
     */
    override fun setViewModel(viewModel: BottomNavigationViewModel?) {
        this.mViewModel = viewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x20L
        }
        notifyPropertyChanged(BR.viewModel)
        super.requestRebind()
    }

    /**
     * The local field id is the slot given to updateLiveDataRegistration. For example, slot 1 is
     * activeTabId, which sets bit 0x2 and so triggers the 0x72 block.
     */
    override fun onFieldChange(localFieldId: Int, observable: Any?, variableId: Int): Boolean {
        when (localFieldId) {
            0 -> return onChangeViewModelBadgeConfigurations(observable as LiveData<List<TabSelection>>?, variableId)
            1 -> return onChangeViewModelActiveTabId(observable as MutableLiveData<Int>?, variableId)
            2 -> return onChangeViewModelBottomTabBarTheme(observable as LiveData<BottomTabBarTheme?>?, variableId)
            3 -> return onChangeViewModelIsActive(observable as LiveData<Boolean>?, variableId)
            4 -> return onChangeViewModelMenuItemViewModels(observable as MutableLiveData<List<MenuItemViewModel>>?, variableId)
        }
        return false
    }
    /**
     * Only a whole-object change (BR._all) marks the bit. Any other field id returns false,
     * meaning no rebind is needed.
     */
    private fun onChangeViewModelBadgeConfigurations(liveData: LiveData<List<TabSelection>>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 1L
                }
                return true
            }
            else -> return false
        }
    }
    private fun onChangeViewModelActiveTabId(liveData: MutableLiveData<Int>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 2L
                }
                return true
            }
            else -> return false
        }
    }
    private fun onChangeViewModelBottomTabBarTheme(liveData: LiveData<BottomTabBarTheme?>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 4L
                }
                return true
            }
            else -> return false
        }
    }
    private fun onChangeViewModelIsActive(liveData: LiveData<Boolean>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 8L
                }
                return true
            }
            else -> return false
        }
    }
    private fun onChangeViewModelMenuItemViewModels(liveData: MutableLiveData<List<MenuItemViewModel>>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x10L
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * Applies the pending changes to the view. The colour locals default to 0 and are filled only
     * when their source is read.
     */
    override fun executeBindings() {
        var viewModelBadgeConfigurationsValue: List<TabSelection>? = null
        var viewModelBottomTabBarThemeValue: BottomTabBarTheme? = null
        var bottomTabBarThemeBackgroundColor = 0
        var bottomTabBarThemeSelectedItemColor = 0
        var bottomTabBarThemeUnselectedItemColor = 0
        var bottomTabBarThemeBadgeBackgroundColor = 0
        var bottomTabBarThemeBadgeTextColor = 0
        var viewModelActiveTabIdValue: Int? = null
        var viewModelIsActiveValue = false
        var viewModelMenuItemViewModelsValue: List<MenuItemViewModel>? = null
        val dirtyFlags: Long
        // The bits are snapshotted and cleared under the lock, so a change that arrives during
        // binding sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }

        val viewModel = mViewModel
        if ((dirtyFlags and 0x7fL) != 0L) {

            // Badges and theme are read together because badge colours come from the theme. With
            // flags 0x1 (badges only), this block runs but the 0x64 check below does not.
            if ((dirtyFlags and 0x65L) != 0L) {
                val viewModelBadgeConfigurations = viewModel?.badgeConfigurations
                updateLiveDataRegistration(0, viewModelBadgeConfigurations)
                viewModelBadgeConfigurationsValue = viewModelBadgeConfigurations?.value
                val viewModelBottomTabBarTheme = viewModel?.bottomTabBarTheme
                updateLiveDataRegistration(2, viewModelBottomTabBarTheme)
                viewModelBottomTabBarThemeValue = viewModelBottomTabBarTheme?.value

                // Background and item colours are read only when the theme, view model or full
                // invalidation is pending.
                if ((dirtyFlags and 0x64L) != 0L) {
                    if (viewModelBottomTabBarThemeValue != null) {
                        // read bottomTabBarTheme.backgroundColor
                        bottomTabBarThemeBackgroundColor = viewModelBottomTabBarThemeValue!!.backgroundColor
                        // read bottomTabBarTheme.selectedItemColor
                        bottomTabBarThemeSelectedItemColor = viewModelBottomTabBarThemeValue!!.selectedItemColor
                        // read bottomTabBarTheme.unselectedItemColor
                        bottomTabBarThemeUnselectedItemColor = viewModelBottomTabBarThemeValue!!.unselectedItemColor
                    }
                }
                // Badge colours are read whenever this block runs, so a badge-only update still
                // colours new badges.
                if (viewModelBottomTabBarThemeValue != null) {
                    // read bottomTabBarTheme.badgeBackgroundColor
                    bottomTabBarThemeBadgeBackgroundColor = viewModelBottomTabBarThemeValue!!.badgeBackgroundColor
                    // read bottomTabBarTheme.badgeTextColor
                    bottomTabBarThemeBadgeTextColor = viewModelBottomTabBarThemeValue!!.badgeTextColor
                }
            }
            // Mask 0x72 includes the tab-items bit, so selection is re-applied after the menu is
            // rebuilt.
            if ((dirtyFlags and 0x72L) != 0L) {
                val viewModelActiveTabId = viewModel?.activeTabId
                updateLiveDataRegistration(1, viewModelActiveTabId)
                viewModelActiveTabIdValue = viewModelActiveTabId?.value
            }
            if ((dirtyFlags and 0x68L) != 0L) {
                val viewModelIsActive = viewModel?.isActive
                updateLiveDataRegistration(3, viewModelIsActive)
                // A null or missing value unboxes to false, which hides the view.
                viewModelIsActiveValue = ViewDataBinding.safeUnbox(viewModelIsActive?.value)
            }
            if ((dirtyFlags and 0x70L) != 0L) {
                val viewModelMenuItemViewModels = viewModel?.tabItems
                updateLiveDataRegistration(4, viewModelMenuItemViewModels)
                viewModelMenuItemViewModelsValue = viewModelMenuItemViewModels?.value
            }
        }

        if ((dirtyFlags and 0x68L) != 0L) {
            (this.mboundView0).visibility = VisibilityConverters.toVisibility(viewModelIsActiveValue)
        }
        // With no theme, all colours stay 0 and are applied as such.
        if ((dirtyFlags and 0x64L) != 0L) {
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(bottomTabBarThemeBackgroundColor))
            // ColorStateList matches the first entry whose states fit, so the empty state set must
            // come last as the fallback. Checked and pressed items share the selected colour.
            val states = listOf(
                Pair(intArrayOf(android.R.attr.state_checked), bottomTabBarThemeSelectedItemColor),
                Pair(intArrayOf(android.R.attr.state_pressed), bottomTabBarThemeSelectedItemColor),
                Pair(intArrayOf(), bottomTabBarThemeUnselectedItemColor)
            )
            val textColor = ColorStateList(states.map { it.first }.toTypedArray(), states.map { it.second }.toIntArray())
            this.mboundView0.itemTextColor = textColor
            // The same list tints both text and icons.
            this.mboundView0.itemIconTintList = textColor
        }
        if ((dirtyFlags and 0x70L) != 0L) {
            val menu: Menu = this.mboundView0.menu
            // The menu is emptied and rebuilt from scratch; each item's list position becomes its
            // order.
            menu.clear()
            viewModelMenuItemViewModelsValue!!.forEachIndexed { position: Int, menuItemViewModel: MenuItemViewModel ->
                val item = menu.add(Menu.NONE, menuItemViewModel.id, position, menuItemViewModel.title)
                val resources = this.mboundView0.resources
                var icon: StateListDrawable? = null
                // An icon is built only when iconRes is set. The selected variant is added first
                // so the state_selected entry is matched before the default one.
                menuItemViewModel.iconRes?.also { iconRes ->
                    icon = StateListDrawable()
                    menuItemViewModel.selectedIconRes?.also {
                        icon?.addState(intArrayOf(android.R.attr.state_selected), resources.getDrawable(it))
                    }
                    icon?.addState(intArrayOf(), resources.getDrawable(iconRes))
                }
                icon?.also { item.icon = it }
                // Each item gets its own click listener holding its view model and the view.
                item.setOnMenuItemClickListener(MenuItemClickListener(menuItemViewModel, this.mboundView0))
            }
        }
        // This runs after the menu rebuild so the id refers to an item that now exists.
        if ((dirtyFlags and 0x72L) != 0L) {
            if(viewModelActiveTabIdValue != null)
                // The assignment is skipped when the view already shows that id, so a value that
                // came from the view through the inverse listener is not set on it again.
                if(viewModelActiveTabIdValue!! != (this.mboundView0.selectedItemId))
                    (this.mboundView0).selectedItemId = viewModelActiveTabIdValue!!
        }
        // The listener is attached only on full invalidation, which happens once from init.
        if ((dirtyFlags and 0x40L) != 0L) {
            (this.mboundView0).setOnNavigationItemSelectedListener(NavigationSelectedListener(this.mboundView0, mboundView0selectedItemIdAttrChanged))
        }
        // Badges go last so they attach to the items currently in the menu.
        if ((dirtyFlags and 0x65L) != 0L) {
            viewModelBadgeConfigurationsValue?.also {
                // An empty list leaves existing badges as they are.
                if (it.isNotEmpty()) {
                    val menu: Menu = this.mboundView0.menu
                    for(i in 0 until menu.size()) {
                        val item = menu.getItem(i)
                        // Items past the end of the list count as NoTab. For example, with 3 items
                        // and 2 entries, the third item's badge is hidden.
                        val tab = it.getOrNull(i) ?: TabSelection.NoTab
                        when (tab) {
                            TabSelection.NoTab -> {
                                // getBadge returns null when no badge was ever created, so there
                                // is nothing to hide.
                                this.mboundView0.getBadge(item.itemId)?.setVisible(false, false)
                            }
                            is TabSelection.IndexedTab -> {
                                val badgeDrawable = this.mboundView0.getOrCreateBadge(item.itemId)
                                // The badge shows the tab's index value as its number.
                                badgeDrawable.number = tab.index
                                badgeDrawable.setVisible(true, false)
                                badgeDrawable.backgroundColor = bottomTabBarThemeBadgeBackgroundColor
                                badgeDrawable.badgeTextColor = bottomTabBarThemeBadgeTextColor
                            }
                        }
                    }
                }
            }
        }
    }
    companion object {
        /**
         * Both are null, so mapBindings resolves no included layouts and no id-tagged child views.
         */
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        private val sViewsWithIds: SparseIntArray? = null
        // flag mapping
        //   flag 0 (0x1L): viewModel.badgeConfigurations
        //   flag 1 (0x2L): viewModel.activeTabId
        //   flag 2 (0x4L): viewModel.bottomTabBarTheme
        //   flag 3 (0x8L): viewModel.isActive
        //   flag 4 (0x10L): viewModel.tabItems
        //   flag 5 (0x20L): viewModel
        //   flag 6 (0x40L): invalidate all
    }
}
