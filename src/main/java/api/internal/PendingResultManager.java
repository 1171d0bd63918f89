/*
 * Tracks outstanding pending results in a synchronized, weakly keyed set, so results that are
 * garbage collected drop out on their own. addPendingResult records a result and passes the shared
 * ResultRemover to the result's i method; that remover deletes results from the set. cancelAll
 * walks a snapshot of the set and drops each result whose k flag is set afterward.
 */
package api.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import api.Api;
import api.ApiClient;
import api.Result;

public final class PendingResultManager {

    public static final Status CONNECTION_LOST_STATUS = new Status(8, "The connection to Google Play services was lost");
    public static final BasePendingResult<?>[] EMPTY_RESULTS = new BasePendingResult[0];
    public final Map<Api.ClientKey<?>, Api.Client> clientMap;
    public final Set<BasePendingResult<?>> pendingResults = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    public final ResultRemover removalCallback = new ResultRemover(this);

    public PendingResultManager(Map<Api.ClientKey<?>, Api.Client> clientMap) {
        this.clientMap = clientMap;
    }

    public final void cancelAll() {
        // toArray on the synchronized set takes its copy under the set's lock, so removals during
        // the loop, including through ResultRemover, do not disturb iteration.
        for (BasePendingResult basePendingResult : this.pendingResults.toArray(EMPTY_RESULTS)) {
            basePendingResult.i(null);
            boolean consumed;
            synchronized (basePendingResult.a) {
                if ((ApiClient) basePendingResult.c.get() == null || !basePendingResult.m) {
                    basePendingResult.b();
                }
                synchronized (basePendingResult.a) {
                    consumed = basePendingResult.k;
                }
            }
            // Only results whose k flag reads true are removed; the others stay tracked for a
            // later pass.
            if (consumed) {
                this.pendingResults.remove(basePendingResult);
            }
        }
    }

    public final void addPendingResult(BasePendingResult<? extends Result> basePendingResult) {
        this.pendingResults.add(basePendingResult);
        basePendingResult.i(this.removalCallback);
    }
}
