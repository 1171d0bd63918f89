package app.ui.observers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import a5.f_2;

import app.toolbar.NavigationAction;
import app.toolbar.NoNavigation;
import app.toolbar.ToolbarViewModel;

import c7.k_2;
import c7.m_2;

import java.util.List;

public final class IndexObserver implements Observer {

    public final MediatorLiveData target;
    public final Object source;
    public final int kind;

    @Override
    public final void onChanged(Object obj) {
        // kind 0 selects a tab, kind 1 gates a value on a toggle, and any other kind picks the
        // navigation action.
        switch (kind) {
            case 0:
                MutableLiveData mediator = target;
                TabbedContentViewModel vm = (TabbedContentViewModel) source;
                Integer idx = (Integer) obj;
                f_2.i(mediator, "$this_apply");
                f_2.i(vm, "this$0");
                List tabs = vm.tabs.d();
                // Null tabs fall back to m_2.i, so e0 is never handed null.
                if (tabs == null) tabs = m_2.i;
                f_2.h(idx, "index");
                Object tab = k_2.e0(tabs, idx);
                mediator.k(tab);
                return;
            case 1:
                MutableLiveData mediator2 = target;
                LiveData<Boolean> toggle = (LiveData<Boolean>) source;
                Object url = obj;
                f_2.i(mediator2, "$mediator");
                f_2.i(toggle, "$toggle");
                // The value passes through only while toggle is exactly true; otherwise null is
                // posted.
                url = f_2.c(toggle.d(), true) ? url : null;
                mediator2.k(url);
                return;
            default:
                ToolbarViewModel vm2 = (ToolbarViewModel) source;
                MutableLiveData mediator3 = target;
                NavigationAction action = (NavigationAction) obj;
                f_2.i(vm2, "this$0");
                f_2.i(mediator3, "$this_apply");
                NavigationAction nav = vm2.navigation.d();
                // A missing navigation is treated as NoNavigation.
                if (nav == null) {
                    nav = NoNavigation.INSTANCE;
                }
                // A set navigation overrides the incoming action. Only NoNavigation lets the
                // action through.
                mediator3.k(!f_2.c(nav, NoNavigation.INSTANCE) ? nav : action);
        }
    }

    public IndexObserver(MediatorLiveData mediator, Object vm, int kind) {
        this.kind = kind;
        this.target = mediator;
        this.source = vm;
    }

    /**
     * Fixes kind 2, so the default branch runs. Note that the argument order differs from the
     * other constructor.
     */
    public IndexObserver(ToolbarViewModel source, MediatorLiveData target) {
        this.kind = 2;
        this.source = source;
        this.target = target;
    }
}
