package welbemex.tordelor.databinding;

import app.usermenu.UserMenuLinkViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a link of the user menu, and the bound UserMenuLinkViewModel.
 */
public abstract class UserMenuSectionLinkViewModelBinding extends ViewDataBinding {

    @Bindable
    public UserMenuLinkViewModel mViewModel;

    public UserMenuSectionLinkViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable UserMenuLinkViewModel ViewModel);

    @Nullable
    public UserMenuLinkViewModel getViewModel() {
        return mViewModel;
    }
}
