package welbemex.tordelor.databinding;

import app.ui.observers.NavigationMenuSectionHeaderViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a section header of the navigation drawer, and the bound NavigationMenuSectionHeaderViewModel.
 */
public abstract class NavigationMenuSectionHeaderViewModelBinding extends ViewDataBinding {

    @Bindable
    public NavigationMenuSectionHeaderViewModel mViewModel;

    public NavigationMenuSectionHeaderViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable NavigationMenuSectionHeaderViewModel ViewModel);

    @Nullable
    public NavigationMenuSectionHeaderViewModel getViewModel() {
        return mViewModel;
    }
}
