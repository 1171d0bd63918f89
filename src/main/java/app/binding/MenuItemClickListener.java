/*
 * Handles clicks on a bottom navigation menu item. It decides from the view model's
 * navigationEnabled flag and the navigation view's currently selected id whether to block the
 * click, report a reselect, or let normal selection go ahead.
 */
package app.binding;

import config.UnaryFunction;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import menu.MenuItemViewModel;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final MenuItemViewModel menuItemViewModel;
    public final BottomNavigationView view;

    public MenuItemClickListener(MenuItemViewModel menuItemViewModel, BottomNavigationView bottomNavigationView) {
        this.menuItemViewModel = menuItemViewModel;
        this.view = bottomNavigationView;
    }

    // Consumes the click while navigation is disabled; reselecting the current item runs the reselect callback.
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MenuItemViewModel menuItemViewModel = this.menuItemViewModel;
        BottomNavigationView view = this.view;
        if (!menuItemViewModel.navigationEnabled) {
            // Returning true consumes the click, so no further menu handling happens for it while
            // navigation is off.
            return true;
        }
        // A matching id means the tapped tab is already selected. The reselect callback is
        // optional and is skipped when null.
        if (view.getSelectedItemId() == item.getItemId()) {
            Function1<MenuItemViewModel, Unit> onReselect = menuItemViewModel.getOnReselect();
            if (onReselect != null) {
                onReselect.invoke(menuItemViewModel);
            }
        }
        // Both a new selection and a reselect fall through to false, so the click is not consumed.
        return false;
    }
}
