/*
 * Declares the abstract binding for the toolbar layout: it exposes the layout's Toolbar view and
 * the bound ToolbarViewModel, while a subclass supplies setViewModel. Every static inflate and
 * bind overload ends in the library's inflateInternal or bind with
 * LayoutResources.toolbar_view_model, filling in DataBindingUtil.getDefaultComponent() where no
 * component is passed.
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

import app.toolbar.ToolbarViewModel;

import welbemex.tordelor.R;

import welbemex.tordelor.views.Toolbar;

public abstract class ToolbarViewModelBinding extends ViewDataBinding {

  /**
   * Handed in by the subclass constructor and fixed for the binding's life.
   */
  @NonNull public final Toolbar toolbar;

  /**
   * Holds whatever setViewModel last stored; null until one is set.
   */
  @Bindable public ToolbarViewModel mViewModel;

  /**
   * _localFieldCount is the number of observed slots the subclass tracks.
   */
  public ToolbarViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  @Nullable
  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ToolbarViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolbarViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and attachToRoot decides whether the inflated view is also
    // added to it.
    return ViewDataBinding.<ToolbarViewModelBinding>inflateInternal(inflater, LayoutResources.toolbar_view_model, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ToolbarViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view stays detached and the caller must add it.
    return ViewDataBinding.<ToolbarViewModelBinding>inflateInternal(inflater, LayoutResources.toolbar_view_model, null, false, component);
  }

  public static ToolbarViewModelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarViewModelBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast assumes it came from the toolbar layout.
    return (ToolbarViewModelBinding)bind(component, view, LayoutResources.toolbar_view_model);
  }
}
