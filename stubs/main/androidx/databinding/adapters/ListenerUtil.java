/*
 * Stand-in for androidx.databinding.adapters.ListenerUtil (databinding-adapters is not served).
 */
package androidx.databinding.adapters;

import android.view.View;

public class ListenerUtil {
    /**
     * Keeps listener in the view's tag under listenerResourceId and returns the one kept there
     * before (null if none), so that a binding adapter can remove the old listener from the view.
     */
    @SuppressWarnings("unchecked")
    public static <T> T trackListener(View view, T listener, int listenerResourceId) {
        T oldListener = (T) view.getTag(listenerResourceId);
        view.setTag(listenerResourceId, listener);
        return oldListener;
    }
}
