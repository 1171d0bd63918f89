/*
 * Recomputes the navigation menu items whenever one input changes and writes the result into
 * target. The kind given to the constructor picks which input arrived: 0 means a new item list,
 * and any other value means a new MenuTheme. The other three inputs are read from the view model's
 * current LiveData values, so any of them may still be null. Each change causes exactly one
 * setValue, which LiveData only allows on the main thread.
 */
package app.ui.observers;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;


import app.menu.MenuFooter;
import app.menu.MenuTheme;
import app.navtheme.SiteConfig;

import java.util.List;

public final class CombinedObserver implements Observer {

    public final NavigationMenuViewModel viewModel;
    public final MediatorLiveData target;
    /**
     * Only 0 is treated specially; every other value takes the theme path in onChanged.
     */
    public final int kind;

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                MutableLiveData mediator = target;
                NavigationMenuViewModel nvm = viewModel;
                // The incoming list takes the place of menuItems, while siteConfig, footer and
                // theme are used as they stand at this moment.
                List list = (List) obj;
                mediator.setValue(nvm.buildMenuItems(
                        (SiteConfig) nvm.siteConfig.getValue(),
                        (MenuFooter) nvm.footer.getValue(),
                        list,
                        (MenuTheme) nvm.theme.getValue()
                ));
                return;
            default:
                MutableLiveData mediator2 = target;
                NavigationMenuViewModel nvm2 = viewModel;
                // The incoming MenuTheme takes the theme argument's place, and the list is read
                // from menuItems instead.
                MenuTheme locale = (MenuTheme) obj;
                mediator2.setValue(nvm2.buildMenuItems(
                        (SiteConfig) nvm2.siteConfig.getValue(),
                        (MenuFooter) nvm2.footer.getValue(),
                        (List) nvm2.menuItems.getValue(),
                        locale
                ));
        }
    }

    public CombinedObserver(MediatorLiveData mediator, NavigationMenuViewModel nvm, int id) {
        this.kind = id;
        this.target = mediator;
        this.viewModel = nvm;
    }
}
