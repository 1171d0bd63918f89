package welbemex.tordelor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the internal_browser_control_view_model layout.
 */
public abstract class InternalBrowserControlViewModelBinding extends ViewDataBinding {

    public InternalBrowserControlViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
