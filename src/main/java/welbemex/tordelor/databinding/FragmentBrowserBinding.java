package welbemex.tordelor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the fragment_browser layout, which declares no variables.
 */
public abstract class FragmentBrowserBinding extends ViewDataBinding {

    public FragmentBrowserBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
