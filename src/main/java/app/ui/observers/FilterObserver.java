/*
 * Serves two different view models from one Observer type, choosing the work by kind and casting
 * owner to match. Kind 0 rebuilds the menu state from a login flag plus the stored menuOpen value.
 * Kind 1 rebuilds the menu items around a new SiteConfig. Any other kind picks the currently
 * selected tab out of a new content list. A kind paired with the wrong owner type fails with
 * ClassCastException on the first change.
 */
package app.ui.observers;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import app.content.ContentTitle;
import app.menu.MenuFooter;
import app.menu.MenuTheme;
import app.navtheme.SiteConfig;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class FilterObserver implements Observer {

    public final int kind;
    public final MediatorLiveData target;
    /**
     * Must be a NavigationMenuViewModel for kinds 0 and 1 and a TabbedContentViewModel otherwise,
     * as the casts in onChanged require.
     */
    public final ContentTitle owner;

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                MutableLiveData mediator = target;
                ContentTitle vm = owner;
                NavigationMenuViewModel nvm = (NavigationMenuViewModel) vm;
                Boolean loggedIn = (Boolean) value;
                Object isOpen = nvm.menuOpen.getValue();
                // A null menuOpen counts as closed, the same as false.
                boolean open = Objects.equals(isOpen, true);
                mediator.setValue(NavigationMenuViewModel.createMenuState(nvm, loggedIn, open));
                return;
            case 1:
                MutableLiveData mediator2 = target;
                NavigationMenuViewModel nvm2 = (NavigationMenuViewModel) owner;
                SiteConfig siteConfig = (SiteConfig) value;
                mediator2.setValue(nvm2.buildMenuItems(
                        siteConfig,
                        (MenuFooter) nvm2.footer.getValue(),
                        (List) nvm2.menuItems.getValue(),
                        (MenuTheme) nvm2.theme.getValue()
                ));
                return;
            default:
                MutableLiveData mediator3 = target;
                TabbedContentViewModel nvm3 = (TabbedContentViewModel) owner;
                List content = (List) value;
                Integer index = (Integer) nvm3.selectedTabIndex.getValue();
                // With no selection yet, the first tab is used. With 3 items and index 5,
                // getOrNull yields null rather than throwing, and null is published.
                int i = index != null ? index : 0;
                Object selectedTab = CollectionsKt.getOrNull(content, i);
                mediator3.setValue(selectedTab);
        }
    }


    public FilterObserver(MediatorLiveData mediator, ContentTitle vm, int kind) {
        this.kind = kind;
        this.target = mediator;
        this.owner = vm;
    }
}
