package welbemex.tordelor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the view_pager_view_model layout.
 */
public abstract class ViewPagerViewModelBinding extends ViewDataBinding {

    public ViewPagerViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
