/*
 * Tells a callback's target whether the view sits at its very top each time the view's scroll
 * position changes.
 */
package app.binding;

import android.view.View;

public final class ScrollTopListener implements View.OnScrollChangeListener {
    public final ScrollChangeCallback callback;

    public ScrollTopListener(ScrollChangeCallback scrollChangeCallback) {
        this.callback = scrollChangeCallback;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The stored callback must be a ScrollToTopCallback, since it is cast to reach its target.
        // The flag passed is true only when scrollY is 0.
        ScrollChangeCallback scrollChangeCallback = this.callback;
        ((ScrollToTopCallback) scrollChangeCallback).target._internalCallbackOnScrolledToTopChanged(2, scrollY == 0);
    }
}
