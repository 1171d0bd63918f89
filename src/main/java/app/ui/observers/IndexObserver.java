/*
 * Three separate derivations share this Observer and are chosen by kind. Kind 0 maps a tab index
 * onto the current tab list. Kind 1 passes a value through only while a Boolean LiveData is true.
 * Kind 2 lets an incoming NavigationAction stand in only when the toolbar view model has no
 * navigation of its own. The two-argument constructor fixes kind at 2 for that toolbar case.
 */
package app.ui.observers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import app.toolbar.NavigationAction;
import app.toolbar.NoNavigation;
import app.toolbar.ToolbarViewModel;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class IndexObserver implements Observer {

    public final MediatorLiveData target;
    /**
     * Its type depends on kind: a TabbedContentViewModel, a Boolean LiveData, or a
     * ToolbarViewModel.
     */
    public final Object source;
    public final int kind;

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                MutableLiveData mediator = target;
                TabbedContentViewModel vm = (TabbedContentViewModel) source;
                Integer idx = (Integer) obj;
                List tabs = vm.tabs.getValue();
                // Null tabs fall back to an empty list, so getOrNull is never handed null.
                if (tabs == null) tabs = CollectionsKt.emptyList();
                // An index outside the list yields null, which is published as "no tab".
                Object tab = CollectionsKt.getOrNull(tabs, idx);
                mediator.setValue(tab);
                return;
            case 1:
                MutableLiveData mediator2 = target;
                LiveData<Boolean> toggle = (LiveData<Boolean>) source;
                Object url = obj;
                // A null or false toggle publishes null; only true lets the value through.
                url = Objects.equals(toggle.getValue(), true) ? url : null;
                mediator2.setValue(url);
                return;
            default:
                ToolbarViewModel vm2 = (ToolbarViewModel) source;
                MutableLiveData mediator3 = target;
                NavigationAction action = (NavigationAction) obj;
                NavigationAction nav = vm2.navigation.getValue();
                if (nav == null) {
                    nav = NoNavigation.INSTANCE;
                }
                // A navigation stored on the view model wins. The incoming action is used only
                // when that navigation is NoNavigation or null, since null was mapped to
                // NoNavigation above.
                mediator3.setValue(!Objects.equals(nav, NoNavigation.INSTANCE) ? nav : action);
        }
    }

    public IndexObserver(MediatorLiveData mediator, Object vm, int kind) {
        this.kind = kind;
        this.target = mediator;
        this.source = vm;
    }

    public IndexObserver(ToolbarViewModel source, MediatorLiveData target) {
        this.kind = 2;
        this.source = source;
        this.target = target;
    }
}
