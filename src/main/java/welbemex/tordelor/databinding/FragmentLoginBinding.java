package welbemex.tordelor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the fragment_login layout, which declares no variables.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {

    public FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
