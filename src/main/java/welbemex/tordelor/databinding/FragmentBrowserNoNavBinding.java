package welbemex.tordelor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the fragment_browser_no_nav layout, which declares no variables.
 */
public abstract class FragmentBrowserNoNavBinding extends ViewDataBinding {

    public FragmentBrowserNoNavBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
