/*
 * Base type for the splash screen layout's binding, exposing its three ImageViews (background,
 * busy indicator, logo) and a @Bindable SplashViewModel field whose setter the concrete binding
 * supplies. The static inflate and bind overloads resolve to the splash_view_model layout, using
 * DataBindingUtil's default component unless one is given, and cast the result to this type.
 */
package welbemex.tordelor.databinding;

import app.resourceids.LayoutResources;

import app.ui.observers.SplashViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import welbemex.tordelor.R;

public abstract class SplashViewModelBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView splashBackground;
    @NonNull
    public final android.widget.ImageView splashBusyBox;
    @NonNull
    public final android.widget.ImageView splashLogo;

    @Bindable
    public SplashViewModel mViewModel;

    /**
     * Views arrive in the order background, busy indicator, logo; the concrete binding must pass
     * its array entries in that same order.
     */
    public SplashViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView splashBackground
        , android.widget.ImageView splashBusyBox
        , android.widget.ImageView splashLogo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.splashBackground = splashBackground;
        this.splashBusyBox = splashBusyBox;
        this.splashLogo = splashLogo;
    }

    public abstract void setViewModel(@Nullable SplashViewModel ViewModel);

    @Nullable
    public SplashViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static SplashViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SplashViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot decides whether the inflated root is added to root; the cast requires the
        // layout to map to this binding type.
        return (SplashViewModelBinding) ViewDataBinding.inflateInternal(inflater,
            LayoutResources.splash_view_model, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SplashViewModelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SplashViewModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (SplashViewModelBinding) ViewDataBinding.inflateInternal(inflater,
            LayoutResources.splash_view_model, null, false, bindingComponent);
    }
    @NonNull
    public static SplashViewModelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SplashViewModelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must belong to the splash_view_model layout for the cast to this type to
        // succeed.
        return (SplashViewModelBinding)ViewDataBinding.bind(bindingComponent, view, LayoutResources.splash_view_model);
    }

}
