package welbemex.tordelor.databinding;

import app.ui.observers.ScreenViewModel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the main screen layout: the views found by id or tag, plus the bound
 * ScreenViewModel.
 */
public abstract class ScreenViewModelBinding extends ViewDataBinding {

    @NonNull
    public final android.view.View anchor;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    @NonNull
    public final android.widget.FrameLayout bottomNavigation;
    @NonNull
    public final android.widget.FrameLayout contentFrame;
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout navigationDrawer;
    @NonNull
    public final android.widget.FrameLayout screenViewModelCustomView;

    @Bindable
    public ScreenViewModel mViewModel;

    public ScreenViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View anchor
        , com.google.android.material.appbar.AppBarLayout appBarLayout
        , android.widget.FrameLayout bottomNavigation
        , android.widget.FrameLayout contentFrame
        , androidx.drawerlayout.widget.DrawerLayout navigationDrawer
        , android.widget.FrameLayout screenViewModelCustomView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.anchor = anchor;
        this.appBarLayout = appBarLayout;
        this.bottomNavigation = bottomNavigation;
        this.contentFrame = contentFrame;
        this.navigationDrawer = navigationDrawer;
        this.screenViewModelCustomView = screenViewModelCustomView;
    }

    public abstract void setViewModel(@Nullable ScreenViewModel ViewModel);

    @Nullable
    public ScreenViewModel getViewModel() {
        return mViewModel;
    }
}
