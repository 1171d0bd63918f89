/*
 * Binds the toolbar layout to a ToolbarViewModel: root visibility, an image loaded from a URL, the
 * toolbar's colors, title, menu items, navigation icon and that icon's tint. Seven LiveData fields
 * of the view model are observed in local slots 0 to 6, and a change in any of them only sets a
 * bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears the bits,
 * re-reads just the LiveData those bits reach, and runs each view update whose mask overlaps them.
 * Navigation clicks reach _internalCallbackOnClick through a ClickCallback and call the current
 * navigation action's onNavigate.
 */
package welbemex.tordelor.databinding;

import app.resourceids.DrawableResources;

import app.resourceids.Ids;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.toolbar.BackNavigation;
import app.toolbar.CloseNavigation;
import app.toolbar.MenuItemViewModel;
import app.toolbar.MenuNavigation;
import app.toolbar.NavigationAction;
import app.toolbar.NoNavigation;
import app.toolbar.ToolbarViewModel;

import app.binding.ClickCallback;
import app.binding.ImageViewBindings;
import app.binding.MenuItemIconTarget;
import app.binding.ToolbarThemes;

import java.util.List;
import java.util.Objects;

import welbemex.tordelor.BR;
import welbemex.tordelor.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.navtheme.MenuItemIcon;

import androidx.core.view.MenuItemCompat;

import kotlin.NoWhenBranchMatchedException;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

/**
 * As the ClickCallbackListener, this binding receives clicks from its reusable listener object,
 * tagged with the listener's id.
 */
public class ToolbarViewModelBindingImpl extends ToolbarViewModelBinding implements ClickCallback.ClickCallbackListener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @androidx.annotation.NonNull
    private final android.widget.ImageView imageView;
    /**
     * Built once in the constructor with id 1, then attached to the toolbar's navigation button by
     * executeBindings.
     */
    private final View.OnClickListener mCallback1;

    public ToolbarViewModelBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings collects 3 views: the ConstraintLayout root at index 0, the custom Toolbar
        // at 1 and the ImageView at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ToolbarViewModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local fields, one per observed LiveData, numbered as in onFieldChange.
        super(bindingComponent, root, 7
            , (welbemex.tordelor.views.Toolbar) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[2];
        this.imageView.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // The callback must exist before invalidateAll, since the first binding pass attaches it.
        mCallback1 = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is in every mask of executeBindings, so a full invalidation alone
                // refreshes every view; it is also the only bit that re-attaches the navigation
                // click listener.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ToolbarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable ToolbarViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 sits in every mask too, so a new view model re-reads all seven LiveData
            // fields and moves each observer slot to them.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings; each handler
        // sets its bit, 0x1 through 0x40, only when fieldId is BR._all and otherwise reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNavigationAction((MediatorLiveData<NavigationAction>) object, fieldId);
            case 1 :
                return onChangeViewModelTopNavigationBarTheme((LiveData<MenuItemIcon>) object, fieldId);
            case 2 :
                return onChangeViewModelImageUrl((LiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelIsVisible((LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelShowNavigationButton((LiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelDisplayTitle((LiveData<String>) object, fieldId);
            case 6 :
                return onChangeViewModelMenuItemViewModels((MutableLiveData<java.util.List<MenuItemViewModel>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelNavigationAction(MediatorLiveData<NavigationAction> ViewModelNavigationAction, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTopNavigationBarTheme(LiveData<MenuItemIcon> ViewModelTopNavigationBarTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImageUrl(LiveData<String> ViewModelImageUrl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsVisible(LiveData<java.lang.Boolean> ViewModelIsVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowNavigationButton(LiveData<Boolean> ViewModelShowNavigationButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayTitle(LiveData<String> ViewModelDisplayTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMenuItemViewModels(MutableLiveData<java.util.List<MenuItemViewModel>> ViewModelMenuItemViewModels, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing under the lock keeps any change that lands during the pass for
            // the next pass instead of clearing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NavigationAction viewModelNavigationActionGetValue = null;
        int viewModelTopNavigationBarThemeColor = 0;
        int viewModelTopNavigationBarThemeTitleColor = 0;
        boolean isDarkTheme = false;
        java.lang.String viewModelImageUrlGetValue = null;
        boolean viewModelIsVisibleBoolean = false;
        java.lang.Boolean viewModelShowNavigationButtonGetValue = null;
        boolean viewModelGetShowNavigationButton = false;
        java.lang.String viewModelDisplayTitleGetValue = null;
        List<MenuItemViewModel> viewModelMenuItemViewModelsGetValue = null;
        ToolbarViewModel viewModel = mViewModel;

        // 0x1ff spans all nine flags.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x191 is 0x100 | 0x80 | 0x10 | 0x1: the navigation action is also re-read when
            // showNavigationButton changes, because the navigation icon block needs both values
            // together.
            if ((dirtyFlags & 0x191L) != 0) {
                    LiveData<NavigationAction> viewModelNavigationAction = null;

                    if (viewModel != null) {
                        // read viewModel.navigationAction
                        viewModelNavigationAction = viewModel.navigationAction;
                    }
                    updateLiveDataRegistration(0, viewModelNavigationAction);


                    if (viewModelNavigationAction != null) {
                        // read viewModel.navigationAction.getValue()
                        viewModelNavigationActionGetValue = viewModelNavigationAction.getValue();
                    }
            }
            // 0x1d2 adds the menu list (0x40) and showNavigationButton (0x10) to the theme's own
            // bits, since isDarkTheme feeds the overflow tint, the menu icon targets and the
            // navigation icon tint.
            if ((dirtyFlags & 0x1d2L) != 0) {
                    LiveData<MenuItemIcon> viewModelTopNavigationBarTheme = null;
                    MenuItemIcon viewModelTopNavigationBarThemeGetValue = null;

                    if (viewModel != null) {
                        // read viewModel.topNavigationBarTheme
                        viewModelTopNavigationBarTheme = viewModel.topNavigationBarTheme;
                    }
                    // A null view model passes null, so slot 1 stops following any previous view
                    // model's theme.
                    updateLiveDataRegistration(1, viewModelTopNavigationBarTheme);


                    if (viewModelTopNavigationBarTheme != null) {
                        // read viewModel.topNavigationBarTheme.getValue()
                        viewModelTopNavigationBarThemeGetValue = viewModelTopNavigationBarTheme.getValue();
                    }


                // The two colors serve only the background and title block, mask 0x182; with no
                // theme value they stay 0.
                if ((dirtyFlags & 0x182L) != 0) {

                        if (viewModelTopNavigationBarThemeGetValue != null) {
                            // read viewModel.topNavigationBarTheme.getValue().titleColor
                            viewModelTopNavigationBarThemeTitleColor = viewModelTopNavigationBarThemeGetValue.titleColor;
                            // read viewModel.topNavigationBarTheme.getValue().color
                            viewModelTopNavigationBarThemeColor = viewModelTopNavigationBarThemeGetValue.color;
                        }
                }
                // This is computed even when the theme value is null. Whatever
                // ToolbarThemes.isDarkTheme returns then decides the overflow, menu and navigation
                // tints.
                isDarkTheme = ToolbarThemes.isDarkTheme(viewModelTopNavigationBarThemeGetValue);
            }
            if ((dirtyFlags & 0x184L) != 0) {
                    LiveData<String> viewModelImageUrl = null;

                    if (viewModel != null) {
                        // read viewModel.imageUrl
                        viewModelImageUrl = viewModel.imageUrl;
                    }
                    updateLiveDataRegistration(2, viewModelImageUrl);


                    if (viewModelImageUrl != null) {
                        // read viewModel.imageUrl.getValue()
                        viewModelImageUrlGetValue = viewModelImageUrl.getValue();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                    LiveData<Boolean> viewModelIsVisible = null;

                    if (viewModel != null) {
                        // read viewModel.isVisible
                        viewModelIsVisible = viewModel.isVisible;
                    }
                    updateLiveDataRegistration(3, viewModelIsVisible);


                    // safeUnbox turns a missing LiveData or a null value into false.
                    viewModelIsVisibleBoolean = ViewDataBinding.safeUnbox(viewModelIsVisible != null ? viewModelIsVisible.getValue() : null);
            }
            // 0x193 also covers navigationAction (0x1) and the theme (0x2), since both the
            // navigation icon block and the tint block read this value.
            if ((dirtyFlags & 0x193L) != 0) {
                    LiveData<Boolean> viewModelShowNavigationButton = null;

                    if (viewModel != null) {
                        // read viewModel.showNavigationButton
                        viewModelShowNavigationButton = viewModel.showNavigationButton;
                    }
                    updateLiveDataRegistration(4, viewModelShowNavigationButton);


                    if (viewModelShowNavigationButton != null) {
                        // read viewModel.showNavigationButton.getValue()
                        viewModelShowNavigationButtonGetValue = viewModelShowNavigationButton.getValue();
                    }


                    // The unboxed flag serves only the navigation icon, so it stays false when
                    // none of 0x191's bits are set, for example when only the theme (0x2) changed.
                    viewModelGetShowNavigationButton = (dirtyFlags & 0x191L) != 0 ? ViewDataBinding.safeUnbox(viewModelShowNavigationButtonGetValue) : false;
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                    LiveData<String> viewModelDisplayTitle = null;

                    if (viewModel != null) {
                        // read viewModel.displayTitle
                        viewModelDisplayTitle = viewModel.displayTitle;
                    }
                    updateLiveDataRegistration(5, viewModelDisplayTitle);


                    if (viewModelDisplayTitle != null) {
                        // read viewModel.displayTitle.getValue()
                        viewModelDisplayTitleGetValue = viewModelDisplayTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0x1c2L) != 0) {
                    LiveData<List<MenuItemViewModel>> viewModelMenuItemViewModels = null;

                    if (viewModel != null) {
                        // read viewModel.menuItemViewModels
                        viewModelMenuItemViewModels = viewModel.menuItemViewModels;
                    }
                    updateLiveDataRegistration(6, viewModelMenuItemViewModels);


                    if (viewModelMenuItemViewModels != null) {
                        // read viewModel.menuItemViewModels.getValue()
                        viewModelMenuItemViewModelsGetValue = viewModelMenuItemViewModels.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // A null or missing isVisible value reaches toVisibility as false.
            this.rootLayout.setVisibility(VisibilityConverters.toVisibility(viewModelIsVisibleBoolean));
        }
        if ((dirtyFlags & 0x184L) != 0) {
            // The URL may be null when there is no view model or value yet; the call is still made
            // with CENTER_INSIDE.
            ImageViewBindings.loadUriInto(this.imageView, viewModelImageUrlGetValue, android.widget.ImageView.ScaleType.CENTER_INSIDE);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelTopNavigationBarThemeColor));
            // With no theme value both colors are 0, so the background is transparent and the
            // title color is 0.
            this.toolbar.setTitleTextColor(viewModelTopNavigationBarThemeTitleColor);
            Toolbar overflowToolbar = this.toolbar;
            java.lang.Boolean overflowDarkTheme = isDarkTheme;
            // overflow icon is tinted black when the theme flag is set, white otherwise
            int overflowColor = Objects.equals(overflowDarkTheme, java.lang.Boolean.TRUE) ? -16777216 : -1;
            Drawable overflowIcon = overflowToolbar.getOverflowIcon();
            // A toolbar with no overflow icon is left untinted.
            if (overflowIcon != null) {
                overflowIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(overflowColor, BlendModeCompat.SRC_ATOP));
            }
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            this.toolbar.setTitle(viewModelDisplayTitleGetValue);
        }
        // Only a full invalidation re-attaches the listener; a new view model needs no new one,
        // because the callback reads mViewModel when the click happens.
        if ((dirtyFlags & 0x100L) != 0) {
            this.toolbar.setNavigationOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 0x1c2L) != 0) {
            welbemex.tordelor.views.Toolbar menuToolbar = this.toolbar;
            java.lang.Boolean menuDarkTheme = isDarkTheme;
            // The whole menu is cleared and rebuilt whenever the list, the theme or the view model
            // changes.
            menuToolbar.getMenu().clear();
            boolean darkIcons = menuDarkTheme != null ? menuDarkTheme.booleanValue() : false;
            // The image loader holds its targets weakly, so the toolbar keeps this menu's targets
            // under one tag until the menu is rebuilt.
            java.util.List<MenuItemIconTarget> iconTargets = new java.util.ArrayList<>();
            menuToolbar.setTag(Ids.toolbar_user_menu_picasso_target, iconTargets);
            // With no view model or no list yet, the menu stays empty.
            for (MenuItemViewModel menuItemViewModel : viewModelMenuItemViewModelsGetValue != null ? viewModelMenuItemViewModelsGetValue : java.util.Collections.<MenuItemViewModel>emptyList()) {
                MenuItem item = menuToolbar.getMenu().add(menuItemViewModel.getTitle());
                // Returning true marks the click as handled.
                item.setOnMenuItemClickListener(clicked -> { menuItemViewModel.getOnClick().invoke(); return true; });
                // Ordinal 0 maps to MenuItem.SHOW_AS_ACTION_ALWAYS (2), 1 to
                // SHOW_AS_ACTION_IF_ROOM (1) and 2 to SHOW_AS_ACTION_NEVER (0). Any other ordinal
                // throws NoWhenBranchMatchedException.
                int ordinal = menuItemViewModel.getShowAsAction().ordinal();
                int showAsAction;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        showAsAction = 0;
                    } else {
                        showAsAction = 1;
                    }
                } else {
                    showAsAction = 2;
                }
                item.setShowAsAction(showAsAction);
                MenuItemViewModel.Icon icon = menuItemViewModel.getIcon();
                if (icon.getImageUrl() != null) {
                    // remote icons are loaded at twice the height of the legacy user menu drawable
                    int size = menuToolbar.getResources().getDrawable(DrawableResources.menu_user_legacy).getIntrinsicHeight() * 2;
                    MenuItemIconTarget target = new MenuItemIconTarget(menuToolbar, item, darkIcons);
                    iconTargets.add(target);
                    RequestCreator request = Picasso.get().load(icon.getImageUrl());
                    request.resize(size, size);
                    // A remote icon needs a nonzero resource id as its placeholder; 0 throws
                    // IllegalArgumentException out of the binding pass after the item has already
                    // been added to the menu.
                    int placeholder = icon.getResourceId();
                    if (placeholder == 0) {
                        throw new IllegalArgumentException("Placeholder image resource invalid.");
                    }
                    request.placeholder(placeholder);
                    // The target, not the item, receives the bitmap, tinted according to darkIcons
                    // as captured when this menu was built.
                    request.into(target);
                } else {
                    // Without a URL the resource id goes straight to the item, with no nonzero
                    // check.
                    item.setIcon(icon.getResourceId());
                }
                // The title doubles as the accessibility description.
                MenuItemCompat.setContentDescription(item, menuItemViewModel.getTitle());
            }
        }
        // Example: a BackNavigation value with showNavigationButton true shows ic_action_back,
        // while the same value with the flag false or null clears the icon.
        if ((dirtyFlags & 0x191L) != 0) {
            welbemex.tordelor.views.Toolbar navigationToolbar = this.toolbar;
            Integer navigationIconRes;
            if (viewModelNavigationActionGetValue instanceof BackNavigation) {
                navigationIconRes = DrawableResources.ic_action_back;
            } else if (viewModelNavigationActionGetValue instanceof CloseNavigation) {
                navigationIconRes = DrawableResources.close_white_24dp;
            } else if (viewModelNavigationActionGetValue instanceof MenuNavigation) {
                navigationIconRes = DrawableResources.menu;
            } else {
                // Null and NoNavigation.INSTANCE both mean no icon; any other NavigationAction
                // type throws NoWhenBranchMatchedException.
                if (!Objects.equals(viewModelNavigationActionGetValue, NoNavigation.INSTANCE) && viewModelNavigationActionGetValue != null) {
                    throw new NoWhenBranchMatchedException();
                }
                navigationIconRes = null;
            }
            if (!viewModelGetShowNavigationButton) {
                navigationIconRes = null;
            }
            if (navigationIconRes == null) {
                navigationToolbar.setNavigationIcon(null);
            } else {
                navigationToolbar.setNavigationIcon(navigationIconRes.intValue());
            }
        }
        // Runs after the navigation icon block, so the tint lands on the icon just set there. It
        // acts only when showNavigationButton is exactly TRUE; null or false leave any existing
        // filter on the icon untouched.
        if ((dirtyFlags & 0x192L) != 0) {
            Toolbar iconToolbar = this.toolbar;
            java.lang.Boolean iconDarkTheme = isDarkTheme;
            java.lang.Boolean trueValue = java.lang.Boolean.TRUE;
            if (Objects.equals(viewModelShowNavigationButtonGetValue, trueValue)) {
                Drawable navigationIcon = iconToolbar.getNavigationIcon();
                if (navigationIcon != null) {
                    if (Objects.equals(iconDarkTheme, trueValue)) {
                        navigationIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(-16777216, BlendModeCompat.SRC_ATOP));
                    } else {
                        // With isDarkTheme false the icon keeps its own colors.
                        navigationIcon.clearColorFilter();
                    }
                }
            }
        }
    }
    /**
     * sourceId is not checked, as mCallback1 is the only ClickCallback here. viewModel, its
     * navigationAction and that LiveData's current value are null-checked in turn; a null at any
     * step ends the click with nothing done, otherwise the value's onNavigate runs.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // viewModel
        ToolbarViewModel viewModel = mViewModel;
        // viewModel.navigationAction.getValue()
        NavigationAction viewModelNavigationActionGetValue = null;
        // viewModel.navigationAction
        LiveData<NavigationAction> viewModelNavigationAction = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.navigationAction.getValue() != null
        boolean viewModelNavigationActionGetValueJavaLangObjectNull = false;
        // viewModel.navigationAction != null
        boolean viewModelNavigationActionJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if ((viewModelJavaLangObjectNull)==true) {

            viewModelNavigationAction = viewModel.navigationAction;

            viewModelNavigationActionJavaLangObjectNull = (viewModelNavigationAction) != (null);
            if ((viewModelNavigationActionJavaLangObjectNull)==true) {


                viewModelNavigationActionGetValue = viewModelNavigationAction.getValue();

                viewModelNavigationActionGetValueJavaLangObjectNull = (viewModelNavigationActionGetValue) != (null);
                if ((viewModelNavigationActionGetValueJavaLangObjectNull)==true) {
                    viewModelNavigationActionGetValue.getOnNavigate().invoke();
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.navigationAction
        flag 1 (0x2L): viewModel.topNavigationBarTheme
        flag 2 (0x4L): viewModel.imageUrl
        flag 3 (0x8L): viewModel.isVisible
        flag 4 (0x10L): viewModel.showNavigationButton
        flag 5 (0x20L): viewModel.displayTitle
        flag 6 (0x40L): viewModel.menuItemViewModels
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
    flag mapping end*/
}
