package welbemex.tordelor.databinding;

import app.ui.observers.WebContentViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a web content entry, and the bound WebContentViewModel.
 */
public abstract class WebContentViewModelBinding extends ViewDataBinding {

    @Bindable
    public WebContentViewModel mViewModel;

    public WebContentViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable WebContentViewModel ViewModel);

    @Nullable
    public WebContentViewModel getViewModel() {
        return mViewModel;
    }
}
