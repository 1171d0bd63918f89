/*
 * Status listener that drops one pending result from a TrackedResults map on completion, whatever
 * the status. UnaryApiCall.track creates one for each result it records, so completed results
 * leave the map that cancelAll walks.
 */
package api.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import api.PendingResult;

public final class RemovePendingResultCallback
        implements PendingResult.StatusListener {

    @Override
    public final void onComplete(Status status) {
        this.tracker.pendingResults.remove(this.result);
    }

    public RemovePendingResultCallback(TrackedResults trackedResults, BasePendingResult basePendingResult) {
        this.tracker = trackedResults;
        this.result = basePendingResult;
    }

    public final BasePendingResult result;
    public final TrackedResults tracker;
}
