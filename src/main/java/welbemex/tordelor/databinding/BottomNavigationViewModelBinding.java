package welbemex.tordelor.databinding;

import bottomnav.BottomNavigationViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the bottom navigation layout: a BottomNavigationView root and the bound
 * BottomNavigationViewModel.
 */
public abstract class BottomNavigationViewModelBinding extends ViewDataBinding {

    @Bindable
    public BottomNavigationViewModel mViewModel;

    public BottomNavigationViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable BottomNavigationViewModel ViewModel);

    @Nullable
    public BottomNavigationViewModel getViewModel() {
        return mViewModel;
    }
}
