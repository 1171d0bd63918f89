/*
 * Keeps a FrameLayout in step with a TabbedContentViewModel: its background follows the site theme
 * color and its one child is rebuilt from the active content title. Setters and LiveData callbacks
 * only set bits in mDirtyFlags and ask for a rebind. executeBindings then takes and clears those
 * bits under the lock, re-reads only the LiveData the bits reach, moves its observers onto them
 * and updates the views. Bit 0x1 is the site theme, 0x2 the active content, 0x4 the view model
 * itself and 0x8 a full invalidation.
 */
package welbemex.tordelor.databinding;

import app.ui.observers.TabbedContentViewModel;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import welbemex.tordelor.BR;

import app.navtheme.SiteTheme;

import ui.ContentViewsKt;

import app.content.ContentTitle;

/**
 * Binds a layout whose root is the FrameLayout in bindings[0], and accepts the one variable
 * BR.viewModel.
 */
public class TabbedContentViewModelBindingImpl extends TabbedContentViewModelBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to 0x8, which
     * every mask in executeBindings includes, so the first pass still binds everything.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout container;

    public TabbedContentViewModelBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings collects 1 bound view, which lands at bindings[0] and becomes the container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private TabbedContentViewModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields back the two LiveData observers: slot 0 for the site theme and slot 1
        // for the active content.
        super(bindingComponent, root, 2
            );
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the bits, because 0x8 alone reaches every check in
                // executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.viewModel returns false, so the caller learns this layout lacks
        // that variable.
        if (BR.viewModel == variableId) {
            setViewModel((TabbedContentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable TabbedContentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 makes the next pass re-read both LiveData fields from the new view model and
            // re-register both slots; with a null view model both slots receive null.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, so 0 is the theme and 1
        // the active content; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSiteTheme((LiveData<SiteTheme>) object, fieldId);
            case 1 :
                return onChangeViewModelActiveViewModel((LiveData<ContentTitle>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSiteTheme(LiveData<SiteTheme> ViewModelSiteTheme, int fieldId) {
        // Only a fieldId equal to BR._all marks bit 0x1; any other id is ignored and returns
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActiveViewModel(LiveData<ContentTitle> ViewModelActiveViewModel, int fieldId) {
        // Same rule as the theme handler, marking bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and zeroed under the lock, so a change that arrives during the
            // pass sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SiteTheme viewModelSiteThemeGetValue = null;
        TabbedContentViewModel viewModel = mViewModel;
        int viewModelSiteThemeColor = 0;
        LiveData<SiteTheme> viewModelSiteTheme = null;
        ContentTitle viewModelActiveViewModelGetValue = null;
        LiveData<ContentTitle> viewModelActiveViewModel = null;

        // 0xf spans all four flags.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x8 | 0x4 | 0x1: the theme is re-read after a full invalidation, a new view
            // model or a theme change, but not when only the active content changed.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.siteTheme
                        viewModelSiteTheme = viewModel.siteTheme;
                    }
                    // Registering the current LiveData, even null, moves slot 0 off any previous
                    // view model's theme.
                    updateLiveDataRegistration(0, viewModelSiteTheme);


                    if (viewModelSiteTheme != null) {
                        // read viewModel.siteTheme.getValue()
                        viewModelSiteThemeGetValue = viewModelSiteTheme.getValue();
                    }


                    // With no view model, no theme LiveData or no value yet, the color stays 0.
                    if (viewModelSiteThemeGetValue != null) {
                        // read viewModel.siteTheme.getValue().color
                        viewModelSiteThemeColor = viewModelSiteThemeGetValue.color;
                    }
            }
            // 0xe is 0x8 | 0x4 | 0x2, the same pattern for the active content.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.activeViewModel
                        viewModelActiveViewModel = viewModel.activeViewModel;
                    }
                    updateLiveDataRegistration(1, viewModelActiveViewModel);


                    if (viewModelActiveViewModel != null) {
                        // read viewModel.activeViewModel.getValue()
                        viewModelActiveViewModelGetValue = viewModelActiveViewModel.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // With the default color 0 the ColorDrawable is fully transparent.
            ViewBindingAdapter.setBackground(this.container, Converters.convertColorToDrawable(viewModelSiteThemeColor));
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // replace the container's children with the view of the active view model
            ViewGroup viewGroup = this.container;
            // Old children go before any new one is added, so this step leaves at most one content
            // view; a null title leaves the container empty.
            viewGroup.removeAllViews();
            if (viewModelActiveViewModelGetValue != null) {
                viewGroup.addView(ContentViewsKt.createContentView(viewGroup, viewModelActiveViewModelGetValue));
            }
        }
    }
}
