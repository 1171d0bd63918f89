/*
 * Callback that receives a pending result to drop; ResultRemover implements it for
 * PendingResultManager.
 */
package api.internal;

import com.google.android.gms.common.api.internal.BasePendingResult;

public interface ResultRemovalCallback {

    void onResultRemoved(BasePendingResult<?> result);
}
