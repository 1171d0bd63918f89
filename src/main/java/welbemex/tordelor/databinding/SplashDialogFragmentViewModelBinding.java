/*
 * Base type for the splash dialog layout's binding: it holds the snackbarAnchor view and the
 * @Bindable viewModel field and leaves setViewModel to the concrete binding. The inflate overloads
 * without a component pass DataBindingUtil's default component on to the overloads that take one,
 * which inflate the splash_dialog_fragment_view_model layout, and bind wraps an already-inflated
 * view of it.
 */
package welbemex.tordelor.databinding;

import app.resourceids.LayoutResources;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import welbemex.tordelor.R;

import app.login.SplashDialogViewModel;

public abstract class SplashDialogFragmentViewModelBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout snackbarAnchor;

    @Bindable
    public SplashDialogViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the concrete binding tracks;
     * snackbarAnchor is the view it found in the layout.
     */
    public SplashDialogFragmentViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout snackbarAnchor
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.snackbarAnchor = snackbarAnchor;
    }

    public abstract void setViewModel(@Nullable SplashDialogViewModel ViewModel);

    @Nullable
    public SplashDialogViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static SplashDialogFragmentViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SplashDialogFragmentViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the layout maps to this binding type; with attachToRoot false the
        // root is not added to root.
        return (SplashDialogFragmentViewModelBinding) ViewDataBinding.inflateInternal(inflater,
            LayoutResources.splash_dialog_fragment_view_model, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SplashDialogFragmentViewModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SplashDialogFragmentViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent, so the returned root is not attached to any container.
        return (SplashDialogFragmentViewModelBinding) ViewDataBinding.inflateInternal(inflater,
            LayoutResources.splash_dialog_fragment_view_model, null, false, bindingComponent);
    }
    @NonNull
    public static SplashDialogFragmentViewModelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SplashDialogFragmentViewModelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (SplashDialogFragmentViewModelBinding)ViewDataBinding.bind(bindingComponent, view, LayoutResources.splash_dialog_fragment_view_model);
    }

}
