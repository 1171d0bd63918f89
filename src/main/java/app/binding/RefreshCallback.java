package app.binding;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Data-binding callback for a SwipeRefreshLayout's onRefresh: forwards it to the binding with the
 * callback's source id.
 */
public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
    public final Listener target;

    public RefreshCallback(Listener target) {
        this.target = target;
    }

    @Override
    public void onRefresh() {
        target._internalCallbackOnRefresh(8);
    }

    public interface Listener {
        void _internalCallbackOnRefresh(int sourceId);
    }
}
