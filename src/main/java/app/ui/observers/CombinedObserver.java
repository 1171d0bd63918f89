package app.ui.observers;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import a5.f_2;

import app.menu.MenuFooter;
import app.menu.MenuTheme;
import app.navtheme.SiteConfig;

import java.util.List;

public final class CombinedObserver implements Observer {

    public final NavigationMenuViewModel viewModel;
    public final MediatorLiveData target;
    public final int kind;

    @Override
    public final void onChanged(Object obj) {
        // Each kind passes its freshly delivered value to buildMenuItems and reads the other three
        // inputs from their current values. Those values may still be null before they are first
        // set.
        switch (kind) {
            case 0:
                MutableLiveData mediator = target;
                NavigationMenuViewModel nvm = viewModel;
                // kind 0 reacts to a new menu item list.
                List list = (List) obj;
                f_2.i(mediator, "$this_apply");
                f_2.i(nvm, "this$0");
                mediator.k(nvm.buildMenuItems(
                        (SiteConfig) nvm.siteConfig.d(),
                        (MenuFooter) nvm.footer.d(),
                        list,
                        (MenuTheme) nvm.theme.d()
                ));
                return;
            default:
                MutableLiveData mediator2 = target;
                NavigationMenuViewModel nvm2 = viewModel;
                // The default branch reacts to a new MenuTheme.
                MenuTheme locale = (MenuTheme) obj;
                f_2.i(mediator2, "$this_apply");
                f_2.i(nvm2, "this$0");
                mediator2.k(nvm2.buildMenuItems(
                        (SiteConfig) nvm2.siteConfig.d(),
                        (MenuFooter) nvm2.footer.d(),
                        (List) nvm2.menuItems.d(),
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
