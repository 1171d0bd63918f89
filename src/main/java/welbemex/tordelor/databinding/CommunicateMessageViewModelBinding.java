package welbemex.tordelor.databinding;

import app.communicate.CommunicateMessageViewModel;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a Communicate message: title, age and body, and the bound CommunicateMessageViewModel.
 */
public abstract class CommunicateMessageViewModelBinding extends ViewDataBinding {

    @Bindable
    public CommunicateMessageViewModel mViewModel;

    public CommunicateMessageViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable CommunicateMessageViewModel ViewModel);

    @Nullable
    public CommunicateMessageViewModel getViewModel() {
        return mViewModel;
    }
}
