package welbemex.tordelor.databinding;

import app.ui.observers.MenuLinkViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a link of the navigation drawer, and the bound MenuLinkViewModel.
 */
public abstract class NavigationMenuLinkViewModelBinding extends ViewDataBinding {

    @Bindable
    public MenuLinkViewModel mViewModel;

    public NavigationMenuLinkViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable MenuLinkViewModel ViewModel);

    @Nullable
    public MenuLinkViewModel getViewModel() {
        return mViewModel;
    }
}
