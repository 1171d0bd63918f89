package app.binding;

/**
 * Listener of the scrolledToTopChanged binding adapter.
 */
public interface ScrollChangeCallback {
    void onScrolledToTopChanged(boolean isScrolledToTop);
}
