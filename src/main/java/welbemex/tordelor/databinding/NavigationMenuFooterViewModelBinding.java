package welbemex.tordelor.databinding;

import app.ui.observers.FooterObserver;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the footer of the menu, and the bound FooterObserver.
 */
public abstract class NavigationMenuFooterViewModelBinding extends ViewDataBinding {

    @Bindable
    public FooterObserver mViewModel;

    public NavigationMenuFooterViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable FooterObserver ViewModel);

    @Nullable
    public FooterObserver getViewModel() {
        return mViewModel;
    }
}
