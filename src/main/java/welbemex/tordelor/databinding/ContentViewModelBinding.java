package welbemex.tordelor.databinding;

import app.content.ContentViewState;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for one tab's content, and the bound ContentViewState.
 */
public abstract class ContentViewModelBinding extends ViewDataBinding {

    @Bindable
    public ContentViewState mViewModel;

    public ContentViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ContentViewState ViewModel);

    @Nullable
    public ContentViewState getViewModel() {
        return mViewModel;
    }
}
