/*
 * Binds a screen layout to a ScreenViewModel. Content, bottom navigation, toolbar and navigation
 * menu values are placed into frame containers through ViewContainerBindings. The menu's isOpen
 * and isEnabled drive the DrawerLayout's open state and lock mode. Each of the six LiveData read
 * gets an observer slot (0 to 5), and a change in slot n sets bit n of mDirtyFlags; setViewModel
 * sets bit 6 and invalidateAll bit 7. requestRebind later runs executeBindings, which re-reads and
 * re-applies only the parts whose mask meets a set bit, while drawer open changes flow back
 * through _internalCallbackOpenChanged into isOpen.
 */
package welbemex.tordelor.databinding;

import app.resourceids.Ids;

import app.ui.observers.NavigationMenuViewModel;
import app.ui.observers.ScreenViewModel;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import app.toolbar.ToolbarViewModel;

import bottomnav.BottomNavigationViewModel;


import app.binding.DrawerLayoutBindings;
import app.binding.DrawerOpenChangedListener;
import app.binding.ViewContainerBindings;

import app.content.ContentTitle;

import app.binding.DrawerOpenChangeCallback;

import welbemex.tordelor.BR;
import welbemex.tordelor.R;

/**
 * Implements DrawerOpenChangeCallback.Listener so the callback built in the constructor can route
 * drawer open changes back into _internalCallbackOpenChanged.
 */
public class ScreenViewModelBindingImpl extends ScreenViewModelBinding  implements DrawerOpenChangeCallback.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding expression are located by id and stored at these
        // indices of the bindings array; indices 0 to 5 hold the views that take part in bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(Ids.app_bar_layout, 6);
        sViewsWithIds.put(Ids.anchor, 7);
        sViewsWithIds.put(Ids.screen_view_model_custom_view, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    // listeners
    private final DrawerOpenChangedListener mCallback5;

    public ScreenViewModelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 to 5 for bound views, 6 to 8 for the id-only views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ScreenViewModelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of observable slots, matching the local field ids 0 to 5 used by
        // updateLiveDataRegistration and onFieldChange; the casts must follow the base
        // constructor's parameter order.
        super(bindingComponent, root, 6
            , (android.view.View) bindings[7]
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[8]
            );
        // Tags are cleared once mapBindings has matched each view to its slot; the root gets its
        // own tag through setRootTag so the binding can be found from it.
        this.bottomNavigation.setTag(null);
        this.contentFrame.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.navigationDrawer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new DrawerOpenChangeCallback(this);
        // Runs after the field initializer set mDirtyFlags to all ones and narrows it to the
        // initial-binding bit 0x80, which every mask in executeBindings includes, so the first
        // pass applies everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        // requestRebind schedules executeBindings instead of running it here, so several flags
        // raised before the next frame are applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable belongs to this layout; any other id returns false so the
        // caller knows it was not taken, and a value of the wrong type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((ScreenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ScreenViewModel ViewModel) {
        // The field is set before the flag is raised so the next pass sees the new model; bit 0x40
        // lies in every read mask, so that pass re-reads and re-registers all six LiveData.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Lets anything observing this binding's viewModel property see the change.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; each case raises bit 1 <<
        // slot, and returning true makes the base class request a rebind, while unknown slots
        // return false and schedule nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelContentViewModel((MutableLiveData<ContentTitle>) object, fieldId);
            case 1 :
                return onChangeViewModelBottomNavigationViewModel((MutableLiveData<BottomNavigationViewModel>) object, fieldId);
            case 2 :
                return onChangeViewModelToolbarViewModel((MutableLiveData<ToolbarViewModel>) object, fieldId);
            case 3 :
                return onChangeViewModelNavigationMenuViewModelIsOpen((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelNavigationMenuViewModelIsEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelNavigationMenuViewModel((MutableLiveData<NavigationMenuViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelContentViewModel(MutableLiveData<ContentTitle> ViewModelContent, int fieldId) {
        // A LiveData change is reported as BR._all; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBottomNavigationViewModel(MutableLiveData<BottomNavigationViewModel> ViewModelBottomNavigation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelToolbarViewModel(MutableLiveData<ToolbarViewModel> ViewModelToolbar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNavigationMenuViewModelIsOpen(MutableLiveData<java.lang.Boolean> ViewModelNavigationMenuViewModelIsOpen, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNavigationMenuViewModelIsEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelNavigationMenuViewModelIsEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNavigationMenuViewModel(MutableLiveData<NavigationMenuViewModel> ViewModelNavigationMenuViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are read and cleared under the lock, so changes arriving during this pass raise
        // fresh bits and trigger another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass works from one model even if setViewModel runs
        // meanwhile.
        ScreenViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<ContentTitle> ViewModelContent = null;
        ContentTitle viewModelContentGetValue = null;
        androidx.lifecycle.LiveData<BottomNavigationViewModel> ViewModelBottomNavigation = null;
        BottomNavigationViewModel viewModelBottomNavigationGetValue = null;
        androidx.lifecycle.LiveData<ToolbarViewModel> ViewModelToolbar = null;
        ToolbarViewModel viewModelToolbarGetValue = null;
        boolean ViewModelNavigationMenuViewModelIsOpenBoolGet = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelNavigationMenuViewModelIsOpen = null;
        androidx.lifecycle.LiveData<NavigationMenuViewModel> ViewModelNavigationMenuViewModel = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelNavigationMenuViewModelIsEnabled = null;
        NavigationMenuViewModel viewModelNavigationMenuViewModelGetValue = null;
        boolean ViewModelNavigationMenuViewModelIsEnabledBoolGet = false;

        // 0xff covers all eight bits, and every mask below lies inside it, so with no bit set
        // nothing is read or written.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 is the content slot 0x1 plus viewModel 0x40 and initial binding 0x80.
            if ((dirtyFlags & 0xc1L) != 0) {

                    // read viewModel.contentViewModel
                    ViewModelContent = (viewModel != null) ? viewModel.contentViewModel : null;
                    // Re-registering points slot 0 at whichever LiveData the model holds now, so
                    // its later changes return through onFieldChange case 0; a null model leaves
                    // both locals null.
                    updateLiveDataRegistration(0, ViewModelContent);

                    // read viewModel.contentViewModel.getValue()
                    viewModelContentGetValue = (ViewModelContent != null) ? ViewModelContent.getValue() : null;
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    // read viewModel.bottomNavigationViewModel
                    ViewModelBottomNavigation = (viewModel != null) ? viewModel.bottomNavigationViewModel : null;
                    updateLiveDataRegistration(1, ViewModelBottomNavigation);

                    // read viewModel.bottomNavigationViewModel.getValue()
                    viewModelBottomNavigationGetValue = (ViewModelBottomNavigation != null) ? ViewModelBottomNavigation.getValue() : null;
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    // read viewModel.toolbarViewModel
                    ViewModelToolbar = (viewModel != null) ? viewModel.toolbarViewModel : null;
                    updateLiveDataRegistration(2, ViewModelToolbar);

                    // read viewModel.toolbarViewModel.getValue()
                    viewModelToolbarGetValue = (ViewModelToolbar != null) ? ViewModelToolbar.getValue() : null;
            }
            // 0xf8 joins the three menu slots with 0x40 and 0x80: a change to isOpen or isEnabled
            // alone still needs the outer LiveData's current value to reach the inner LiveData.
            if ((dirtyFlags & 0xf8L) != 0) {

                    // read viewModel.navigationMenuViewModel
                    ViewModelNavigationMenuViewModel = (viewModel != null) ? viewModel.navigationMenuViewModel : null;
                    updateLiveDataRegistration(5, ViewModelNavigationMenuViewModel);

                    // read viewModel.navigationMenuViewModel.getValue()
                    viewModelNavigationMenuViewModelGetValue = (ViewModelNavigationMenuViewModel != null) ? ViewModelNavigationMenuViewModel.getValue() : null;


                // Worked case: only isOpen changed, so dirtyFlags is 0x8; 0x8 & 0xe8 is nonzero
                // and this block runs, 0x8 & 0xf0 is zero so isEnabled is skipped, and below only
                // setDrawerOpen fires.
                if ((dirtyFlags & 0xe8L) != 0) {

                        // read viewModel.navigationMenuViewModel.getValue().isOpen
                        ViewModelNavigationMenuViewModelIsOpen = (viewModelNavigationMenuViewModelGetValue != null) ? viewModelNavigationMenuViewModelGetValue.isOpen : null;
                        // Re-registered whenever the menu value changes (0x20), because a new
                        // NavigationMenuViewModel brings new inner LiveData.
                        updateLiveDataRegistration(3, ViewModelNavigationMenuViewModelIsOpen);

                        // read viewModel.navigationMenuViewModel.getValue().isOpen.getValue()
                        ViewModelNavigationMenuViewModelIsOpenBoolGet = ViewDataBinding.safeUnbox((ViewModelNavigationMenuViewModelIsOpen != null) ? ViewModelNavigationMenuViewModelIsOpen.getValue() : null);
                }
                // A null menu value, null isEnabled or null Boolean all unbox to false through
                // safeUnbox, which selects the locked-closed mode below.
                if ((dirtyFlags & 0xf0L) != 0) {

                        // read viewModel.navigationMenuViewModel.getValue().isEnabled
                        ViewModelNavigationMenuViewModelIsEnabled = (viewModelNavigationMenuViewModelGetValue != null) ? viewModelNavigationMenuViewModelGetValue.isEnabled : null;
                        updateLiveDataRegistration(4, ViewModelNavigationMenuViewModelIsEnabled);

                        // read viewModel.navigationMenuViewModel.getValue().isEnabled.getValue()
                        ViewModelNavigationMenuViewModelIsEnabledBoolGet = ViewDataBinding.safeUnbox((ViewModelNavigationMenuViewModelIsEnabled != null) ? ViewModelNavigationMenuViewModelIsEnabled.getValue() : null);
                }
            }
        }
        // Views are updated only after all reads, each under the same mask as its read so it
        // receives the value just computed; a null value is passed to ViewContainerBindings as is.
        if ((dirtyFlags & 0xc2L) != 0) {

            ViewContainerBindings.setViewContent(this.bottomNavigation, viewModelBottomNavigationGetValue);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            ViewContainerBindings.setViewContent(this.contentFrame, viewModelContentGetValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            ViewContainerBindings.setViewContent(this.mboundView1, viewModelToolbarGetValue);
        }
        // 0xe0 leaves out the isOpen and isEnabled bits, so the menu container is refilled only
        // when the menu value, the model or the initial binding changes.
        if ((dirtyFlags & 0xe0L) != 0) {

            ViewContainerBindings.setViewContent(this.mboundView5, viewModelNavigationMenuViewModelGetValue);
        }
        // Attached only on the initial binding, since mCallback5 never changes.
        if ((dirtyFlags & 0x80L) != 0) {

            DrawerLayoutBindings.setDrawerOpenListener(this.navigationDrawer, (DrawerOpenChangedListener) mCallback5);
        }
        if ((dirtyFlags & 0xe8L) != 0) {

            // A null model, menu value or isOpen passes false here.
            DrawerLayoutBindings.setDrawerOpen(this.navigationDrawer, ViewModelNavigationMenuViewModelIsOpenBoolGet);
        }
        if ((dirtyFlags & 0xf0L) != 0) {

            // unlocked while the menu is enabled, locked closed otherwise
            this.navigationDrawer.setDrawerLockMode(ViewModelNavigationMenuViewModelIsEnabledBoolGet ? 0 : 1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.contentViewModel
        flag 1 (0x2L): viewModel.bottomNavigationViewModel
        flag 2 (0x4L): viewModel.toolbarViewModel
        flag 3 (0x8L): viewModel.navigationMenuViewModel.isOpen
        flag 4 (0x10L): viewModel.navigationMenuViewModel.isEnabled
        flag 5 (0x20L): viewModel.navigationMenuViewModel
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): initial binding
    flag mapping end*/
    @Override
    public final void _internalCallbackOpenChanged(int sourceId, boolean open) {
        // localize variables for thread safety
        boolean callbackArg_0 = open;
        // Walks model, navigationMenuViewModel and its value, stopping quietly at any null, then
        // writes the drawer's new state into isOpen; once observed, that change comes back through
        // slot 3 to setDrawerOpen.
        ScreenViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;
        androidx.lifecycle.LiveData<NavigationMenuViewModel> viewModelNavigationMenu = null;
        boolean viewModelNavigationMenuJavaLangObjectNull = false;
        NavigationMenuViewModel viewModelNavigationMenuGetValue = null;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModelNavigationMenu = viewModel.navigationMenuViewModel;

            viewModelNavigationMenuJavaLangObjectNull = (viewModelNavigationMenu) != (null);
            if (viewModelNavigationMenuJavaLangObjectNull) {


                viewModelNavigationMenuGetValue = viewModelNavigationMenu.getValue();
                if (viewModelNavigationMenuGetValue != null) {
                    // LiveData.setValue throws when called off the main thread, so the drawer
                    // callback has to arrive there.
                    viewModelNavigationMenuGetValue.isOpen.setValue((callbackArg_0));
                }
            }
        }
    }
}
