/*
 * A shared, stateless Runnable that ends any loading indicators on the current ModuleActivity and
 * then reports a network failure. The report depends on HelloRequest.helloInProgress: a
 * launch-time error if a hello request is still running, otherwise the general network alert.
 */
package welbemex.tordelor.activity;

import app.resourceids.Ids;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import welbemex.tordelor.R;

import app.tordelor.api.HelloRequest;

public final class NetworkRefreshRunnable implements Runnable {
    /**
     * Stateless, so the one INSTANCE can be posted any number of times.
     */
    public static final NetworkRefreshRunnable INSTANCE = new NetworkRefreshRunnable();

    @Override
    public final void run() {
        ModuleActivity currentActivity = KGOCallbacksSuperActivity.currentModuleActivity();
        // With no current module activity, the indicator steps are skipped but the failure is
        // still reported.
        if (currentActivity != null) {
            currentActivity.setLoaderVisible(false);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) currentActivity.findViewById(Ids.pullToRefreshContainer);
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        if (HelloRequest.helloInProgress) {
            // currentActivity may be null here.
            KGOCallbacksSuperActivity.networkErrorAtLaunch(currentActivity);
        } else {
            KGOCallbacksSuperActivity.showNetworkAlert();
        }
    }
}
