package welbemex.tordelor.databinding;

import app.content.ConnectivityMessageViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the offline snackbar, and the bound ConnectivityMessageViewModel.
 */
public abstract class ConnectivitySnackbarBinding extends ViewDataBinding {

    @Bindable
    public ConnectivityMessageViewModel mViewModel;

    public ConnectivitySnackbarBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ConnectivityMessageViewModel ViewModel);

    @Nullable
    public ConnectivityMessageViewModel getViewModel() {
        return mViewModel;
    }
}
