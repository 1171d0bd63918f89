package welbemex.tordelor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the navigation_menu_section_heading_view_model layout.
 */
public abstract class NavigationMenuSectionHeadingViewModelBinding extends ViewDataBinding {

    public NavigationMenuSectionHeadingViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
