/*
 * Removes a given pending result from its owning PendingResultManager's set; the manager shares
 * one instance across every result it adds.
 */
package api.internal;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ResultRemover
        implements ResultRemovalCallback {

    public ResultRemover(PendingResultManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResultRemoved(BasePendingResult<?> basePendingResult) {
        this.owner.pendingResults.remove(basePendingResult);
    }

    public final PendingResultManager owner;
}
