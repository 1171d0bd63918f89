package welbemex.tordelor.databinding;

import app.usermenu.CloseUserMenuViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the close entry of the user menu, and the bound CloseUserMenuViewModel.
 */
public abstract class CloseUserMenuViewModelBinding extends ViewDataBinding {

    @Bindable
    public CloseUserMenuViewModel mViewModel;

    public CloseUserMenuViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable CloseUserMenuViewModel ViewModel);

    @Nullable
    public CloseUserMenuViewModel getViewModel() {
        return mViewModel;
    }
}
