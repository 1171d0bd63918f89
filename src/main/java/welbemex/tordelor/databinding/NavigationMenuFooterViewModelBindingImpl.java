package welbemex.tordelor.databinding;

import app.ui.observers.FooterObserver;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import app.binding.ClickCallback;
import request.RenviTroCreator;
import request.RenviTro;

import welbemex.tordelor.BR;

/**
 * Shows the footer link's title in the theme's colours; a click opens the link.
 */
public class NavigationMenuFooterViewModelBindingImpl extends NavigationMenuFooterViewModelBinding implements ClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;

    public NavigationMenuFooterViewModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private NavigationMenuFooterViewModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((FooterObserver) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FooterObserver ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FooterObserver viewModel = mViewModel;
        app.ui.observers.ThemedMenuFooter viewModelThemedMenuFooter = null;

        if ((dirtyFlags & 0x3L) != 0) {

            if ((dirtyFlags & 0x3L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.themedMenuFooter
                        viewModelThemedMenuFooter = viewModel.getThemedMenuFooter();
                    }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            if (viewModelThemedMenuFooter != null) {
                this.mboundView0.setText(viewModelThemedMenuFooter.getMenuFooter().getTitle());
                this.mboundView0.setTextColor(viewModelThemedMenuFooter.getThemeValues().getFontColor());
                this.mboundView0.setBackgroundColor(viewModelThemedMenuFooter.getThemeValues().getPrimaryColor());
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        FooterObserver viewModel = mViewModel;

        if (viewModel != null) {


            String url = viewModel.getThemedMenuFooter().getMenuFooter().getUrl();
            RenviTro renviTro = url != null ? RenviTroCreator.create(url) : null;
            if (renviTro != null) {
                viewModel.getOnPrimaryAction().invoke(renviTro);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): initial binding
    flag mapping end*/
}
