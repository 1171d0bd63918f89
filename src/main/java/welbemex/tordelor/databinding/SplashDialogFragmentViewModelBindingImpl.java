/*
 * Binds the splash dialog layout to a SplashDialogViewModel by putting the model's splashViewModel
 * into the FrameLayout at index 1 through ViewContainerBindings. No LiveData is observed, so only
 * two dirty bits exist: 0x1 from setViewModel and 0x2 from invalidateAll. executeBindings does its
 * one read and one write when either bit is set.
 */
package welbemex.tordelor.databinding;

import app.resourceids.Ids;

import app.ui.observers.SplashViewModel;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.binding.ViewContainerBindings;

import app.login.SplashDialogViewModel;

import welbemex.tordelor.BR;
import welbemex.tordelor.R;

public class SplashDialogFragmentViewModelBindingImpl extends SplashDialogFragmentViewModelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The snackbar anchor has an id but no expression, so it is located by id and placed at
        // index 2 of the three-slot bindings array.
        sViewsWithIds.put(Ids.snackbar_anchor, 2);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;

    public SplashDialogFragmentViewModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SplashDialogFragmentViewModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, which is why onFieldChange returns false for every input.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 so the first pass fills mboundView1.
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
            setViewModel((SplashDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SplashDialogViewModel ViewModel) {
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
        SplashDialogViewModel viewModel = mViewModel;
        SplashViewModel viewModelSplashViewModel = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // read viewModel.splashViewModel
                if (viewModel != null) {
                    // splashViewModel is read as a plain field and not observed: if the model
                    // later replaces it, the view keeps the old value until setViewModel or
                    // invalidateAll flags another pass.
                    viewModelSplashViewModel = viewModel.splashViewModel;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null model yields null here, which is handed to ViewContainerBindings unchanged.
            ViewContainerBindings.setViewContent(this.mboundView1, viewModelSplashViewModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): initial binding
    flag mapping end*/
}
