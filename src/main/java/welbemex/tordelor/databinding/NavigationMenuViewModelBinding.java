package welbemex.tordelor.databinding;

import app.ui.observers.NavigationMenuViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the navigation drawer, and the bound NavigationMenuViewModel.
 */
public abstract class NavigationMenuViewModelBinding extends ViewDataBinding {

    @Bindable
    public NavigationMenuViewModel mViewModel;

    public NavigationMenuViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable NavigationMenuViewModel ViewModel);

    @Nullable
    public NavigationMenuViewModel getViewModel() {
        return mViewModel;
    }
}
