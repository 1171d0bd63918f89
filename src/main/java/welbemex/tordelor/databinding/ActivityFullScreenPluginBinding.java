package welbemex.tordelor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the activity_full_screen_plugin layout, which declares no variables.
 */
public abstract class ActivityFullScreenPluginBinding extends ViewDataBinding {

    public ActivityFullScreenPluginBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
