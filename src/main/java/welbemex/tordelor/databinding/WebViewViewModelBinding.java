package welbemex.tordelor.databinding;

import app.ui.observers.WebViewViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the web page layout: a SwipeRefreshLayout around a WebView, and the bound
 * WebViewViewModel.
 */
public abstract class WebViewViewModelBinding extends ViewDataBinding {

    @Bindable
    public WebViewViewModel mViewModel;

    public WebViewViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable WebViewViewModel ViewModel);

    @Nullable
    public WebViewViewModel getViewModel() {
        return mViewModel;
    }
}
