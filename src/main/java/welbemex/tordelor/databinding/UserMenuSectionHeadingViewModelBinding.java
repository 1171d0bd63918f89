/*
 * Declares the abstract binding for the user menu section heading layout, holding the
 * UserMenuHeadingViewModel that a subclass's setViewModel stores. Every static inflate and bind
 * overload resolves to the library's inflateInternal or bind with
 * LayoutResources.user_menu_section_heading_view_model, using
 * DataBindingUtil.getDefaultComponent() where no component is passed.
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

import app.usermenu.UserMenuHeadingViewModel;

import welbemex.tordelor.R;

public abstract class UserMenuSectionHeadingViewModelBinding extends ViewDataBinding {

  /**
   * Null until setViewModel is called; getViewModel returns it as stored.
   */
  @Bindable public UserMenuHeadingViewModel mViewModel;

  /**
   * No named views are exposed, so only the local field count is passed on to the base class.
   */
  public UserMenuSectionHeadingViewModelBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The subclass decides how storing a new view model triggers a rebind.
   */
  public abstract void setViewModel(@Nullable UserMenuHeadingViewModel viewModel);

  @Nullable
  public UserMenuHeadingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static UserMenuSectionHeadingViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UserMenuSectionHeadingViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component, so the view is inflated
    // without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserMenuSectionHeadingViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only uses root for layout params.
    return ViewDataBinding.<UserMenuSectionHeadingViewModelBinding>inflateInternal(inflater, LayoutResources.user_menu_section_heading_view_model, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static UserMenuSectionHeadingViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned view.
    return ViewDataBinding.<UserMenuSectionHeadingViewModelBinding>inflateInternal(inflater, LayoutResources.user_menu_section_heading_view_model, null, false, component);
  }

  public static UserMenuSectionHeadingViewModelBinding bind(@NonNull View view) {
    // Uses the default component, like the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserMenuSectionHeadingViewModelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from the heading layout.
    return (UserMenuSectionHeadingViewModelBinding)bind(component, view, LayoutResources.user_menu_section_heading_view_model);
  }
}
