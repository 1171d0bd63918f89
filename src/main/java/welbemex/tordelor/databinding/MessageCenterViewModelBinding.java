package welbemex.tordelor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the message_center_view_model layout.
 */
public abstract class MessageCenterViewModelBinding extends ViewDataBinding {

    public MessageCenterViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
