/*
 * Keeps two menu outputs current. Kind 0 combines a new open flag with the stored hasMenu value
 * into a menu state. Any other kind rebuilds the menu items around a new MenuFooter, reading
 * siteConfig, menuItems and theme as they stand. Each change ends in one setValue on target.
 */
package app.ui.observers;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import app.menu.MenuFooter;
import app.menu.MenuTheme;
import app.navtheme.SiteConfig;

import java.util.List;

public final class ToggleObserver implements Observer {

    public final MediatorLiveData target;
    public final int kind;
    public final NavigationMenuViewModel viewModel;

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                MutableLiveData mediator = target;
                NavigationMenuViewModel nvm = viewModel;
                Boolean open = (Boolean) obj;
                Object hasMenu = nvm.hasMenu.getValue();
                // A null hasMenu counts as false.
                boolean hadMenu = Objects.equals(hasMenu, true);
                // The stored flag goes into the first slot and the incoming open flag into the
                // second. FilterObserver kind 0 fills the same two slots from the other direction:
                // the incoming flag first and the stored menuOpen second.
                mediator.setValue(NavigationMenuViewModel.createMenuState(nvm, hadMenu, open));
                return;
            default:
                MutableLiveData mediator2 = target;
                NavigationMenuViewModel nvm2 = viewModel;
                // The incoming footer takes the place of footer.getValue(); the other three inputs
                // may be null if not yet set.
                MenuFooter footer = (MenuFooter) obj;
                mediator2.setValue(nvm2.buildMenuItems(
                        (SiteConfig) nvm2.siteConfig.getValue(),
                        footer,
                        (List) nvm2.menuItems.getValue(),
                        (MenuTheme) nvm2.theme.getValue()
                ));
        }
    }

    public ToggleObserver(MediatorLiveData mediator, NavigationMenuViewModel nvm, int kind) {
        this.kind = kind;
        this.target = mediator;
        this.viewModel = nvm;
    }
}
