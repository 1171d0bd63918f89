package app.binding;

/**
 * Data-binding callback for the scrolledToTopChanged event: forwards it to the binding with the
 * callback's source id.
 */
public final class ScrollToTopCallback implements ScrollChangeCallback {
    public final Listener target;

    public ScrollToTopCallback(Listener target) {
        this.target = target;
    }

    @Override
    public void onScrolledToTopChanged(boolean isScrolledToTop) {
        target._internalCallbackOnScrolledToTopChanged(2, isScrolledToTop);
    }

    public interface Listener {
        void _internalCallbackOnScrolledToTopChanged(int sourceId, boolean isScrolledToTop);
    }
}
