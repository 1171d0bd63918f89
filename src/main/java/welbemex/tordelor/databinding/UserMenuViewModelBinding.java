package welbemex.tordelor.databinding;

import app.usermenu.UserMenuViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the user menu popup, and the bound UserMenuViewModel.
 */
public abstract class UserMenuViewModelBinding extends ViewDataBinding {

    @Bindable
    public UserMenuViewModel mViewModel;

    public UserMenuViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable UserMenuViewModel ViewModel);

    @Nullable
    public UserMenuViewModel getViewModel() {
        return mViewModel;
    }
}
