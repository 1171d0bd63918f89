package app.ui.observers;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import a5.f_2;

import app.content.ContentTitle;
import app.menu.MenuFooter;
import app.menu.MenuTheme;
import app.navtheme.SiteConfig;

import c7.k_2;

import java.util.List;

public final class FilterObserver implements Observer {

    public final int kind;
    public final MediatorLiveData target;
    public final ContentTitle owner;

    @Override
    public final void onChanged(Object value) {
        // owner is cast to NavigationMenuViewModel for kinds 0 and 1 and to TabbedContentViewModel
        // otherwise. A mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                MutableLiveData mediator = target;
                ContentTitle vm = owner;
                NavigationMenuViewModel nvm = (NavigationMenuViewModel) vm;
                Boolean loggedIn = (Boolean) value;
                f_2.i(mediator, "$this_apply");
                f_2.i(nvm, "this$0");
                f_2.h(loggedIn, "enabled");
                Object isOpen = nvm.menuOpen.d();
                // menuOpen counts only when exactly true.
                boolean open = f_2.c(isOpen, true);
                // The new enabled value comes first and the current open state second.
                mediator.k(NavigationMenuViewModel.createMenuState(nvm, loggedIn, open));
                return;
            case 1:
                MutableLiveData mediator2 = target;
                NavigationMenuViewModel nvm2 = (NavigationMenuViewModel) owner;
                SiteConfig siteConfig = (SiteConfig) value;
                f_2.i(mediator2, "$this_apply");
                f_2.i(nvm2, "this$0");
                // The new site config is paired with the current footer, items and theme.
                mediator2.k(nvm2.buildMenuItems(
                        siteConfig,
                        (MenuFooter) nvm2.footer.d(),
                        (List) nvm2.menuItems.d(),
                        (MenuTheme) nvm2.theme.d()
                ));
                return;
            default:
                MutableLiveData mediator3 = target;
                TabbedContentViewModel nvm3 = (TabbedContentViewModel) owner;
                List content = (List) value;
                f_2.i(mediator3, "$this_apply");
                f_2.i(nvm3, "this$0");
                f_2.h(content, "it");
                Integer index = (Integer) nvm3.selectedTabIndex.d();
                // With no tab selected yet, index 0 is used.
                int i = index != null ? index : 0;
                Object selectedTab = k_2.e0(content, i);
                mediator3.k(selectedTab);
        }
    }


    public FilterObserver(MediatorLiveData mediator, ContentTitle vm, int kind) {
        this.kind = kind;
        this.target = mediator;
        this.owner = vm;
    }
}
