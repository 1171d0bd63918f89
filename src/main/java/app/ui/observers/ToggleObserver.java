package app.ui.observers;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import a5.f_2;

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
        // kind 0 rebuilds the menu state when the open flag changes, and any other kind rebuilds
        // the items when the footer changes.
        switch (kind) {
            case 0:
                MutableLiveData mediator = target;
                NavigationMenuViewModel nvm = viewModel;
                Boolean open = (Boolean) obj;
                f_2.i(mediator, "$this_apply");
                f_2.i(nvm, "this$0");
                Object hasMenu = nvm.hasMenu.d();
                // hasMenu counts only when exactly true, so null counts as false.
                boolean hadMenu = f_2.c(hasMenu, true);
                f_2.h(open, "open");
                // Arguments go enabled first, then open, as in FilterObserver's kind 0.
                mediator.k(NavigationMenuViewModel.createMenuState(nvm, hadMenu, open));
                return;
            default:
                MutableLiveData mediator2 = target;
                NavigationMenuViewModel nvm2 = viewModel;
                MenuFooter footer = (MenuFooter) obj;
                f_2.i(mediator2, "$this_apply");
                f_2.i(nvm2, "this$0");
                // The footer comes from the callback, while the other inputs are read from their
                // current values.
                mediator2.k(nvm2.buildMenuItems(
                        (SiteConfig) nvm2.siteConfig.d(),
                        footer,
                        (List) nvm2.menuItems.d(),
                        (MenuTheme) nvm2.theme.d()
                ));
        }
    }

    public ToggleObserver(MediatorLiveData mediator, NavigationMenuViewModel nvm, int kind) {
        this.kind = kind;
        this.target = mediator;
        this.viewModel = nvm;
    }
}
