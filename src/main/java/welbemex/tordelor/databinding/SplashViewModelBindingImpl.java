/*
 * Binds the splash screen layout, whose only work is starting the busy indicator's frame animation
 * on the first pass. The view model is stored but never read, no fields are observed, and the one
 * dirty bit, 0x2, is set only by invalidateAll. executeBindings therefore acts after construction
 * or an explicit invalidateAll.
 */
package welbemex.tordelor.databinding;

import app.resourceids.Ids;

import app.ui.observers.SplashViewModel;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import welbemex.tordelor.BR;
import welbemex.tordelor.R;

public class SplashViewModelBindingImpl extends SplashViewModelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Background and logo are located by id at indices 2 and 3; index 1 holds the busy
        // indicator, whose tag is cleared in the constructor.
        sViewsWithIds.put(Ids.splashBackground, 2);
        sViewsWithIds.put(Ids.splashLogo, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public SplashViewModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SplashViewModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array entries go to the base constructor in its parameter order: index 2 background,
        // index 1 busy indicator, index 3 logo.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.splashBusyBox.setTag(null);
        setRootTag(root);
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
            setViewModel((SplashViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SplashViewModel ViewModel) {
        // Only stores the reference: no dirty bit is set and no rebind is requested, since no
        // binding in this layout reads the model.
        this.mViewModel = ViewModel;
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

        if ((dirtyFlags & 0x2L) != 0) {

                // start the busy indicator when its background is an animation
                View splashBusyBoxView = this.splashBusyBox;
                // A null background or one that is not an AnimationDrawable fails the instanceof
                // test, so nothing is started.
                Drawable splashBusyBoxBackground = splashBusyBoxView.getBackground();
                AnimationDrawable splashBusyBoxBackgroundAndroidGraphicsDrawableAnimationDrawable = null;
                if (splashBusyBoxBackground instanceof AnimationDrawable) {
                    splashBusyBoxBackgroundAndroidGraphicsDrawableAnimationDrawable = (AnimationDrawable) splashBusyBoxBackground;
                }

                if ((splashBusyBoxBackgroundAndroidGraphicsDrawableAnimationDrawable != null)) {

                    splashBusyBoxBackgroundAndroidGraphicsDrawableAnimationDrawable.start();
                }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): initial binding
    flag mapping end*/
}
