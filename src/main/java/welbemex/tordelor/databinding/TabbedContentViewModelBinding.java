/*
 * Base type for the tabbed content layout's binding, which exposes no views of its own besides the
 * root, plus a @Bindable TabbedContentViewModel field whose setter the concrete binding supplies.
 * The static inflate overloads inflate the tabbed_content_view_model layout, using
 * DataBindingUtil's default component unless one is passed, and bind wraps an existing view of
 * that layout; each casts the result to this type.
 */
package welbemex.tordelor.databinding;

import app.resourceids.LayoutResources;

import app.ui.observers.TabbedContentViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import welbemex.tordelor.R;

public abstract class TabbedContentViewModelBinding extends ViewDataBinding {

    @Bindable
    public TabbedContentViewModel mViewModel;

    /**
     * No view parameters, as the layout exposes no views by id; _localFieldCount comes from the
     * concrete binding.
     */
    public TabbedContentViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable TabbedContentViewModel ViewModel);

    @Nullable
    public TabbedContentViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static TabbedContentViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TabbedContentViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (TabbedContentViewModelBinding) ViewDataBinding.inflateInternal(inflater,
            LayoutResources.tabbed_content_view_model, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TabbedContentViewModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TabbedContentViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // to a container.
        return (TabbedContentViewModelBinding) ViewDataBinding.inflateInternal(inflater,
            LayoutResources.tabbed_content_view_model, null, false, bindingComponent);
    }
    @NonNull
    public static TabbedContentViewModelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TabbedContentViewModelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (TabbedContentViewModelBinding)ViewDataBinding.bind(bindingComponent, view, LayoutResources.tabbed_content_view_model);
    }

}
