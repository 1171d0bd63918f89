/*
 * Tracks pending results and task sources, each with a flag, in weakly keyed synchronized maps.
 * cancelAll fails all of them with one status when its argument is true, and otherwise only the
 * entries flagged true.
 */
package api.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import api.ApiException;
import tasks.TaskSource;

public final class TrackedResults {

    public final Map<BasePendingResult<?>, Boolean> pendingResults = Collections.synchronizedMap(new WeakHashMap<>());
    public final Map<TaskSource<?>, Boolean> pendingCallbacks = Collections.synchronizedMap(new WeakHashMap<>());

    public final void cancelAll(boolean bl, Status status) {
        HashMap results;
        synchronized (this.pendingResults) {
            // Each copy is made inside the map's own monitor, because copying iterates the map;
            // the work on the copies then runs without holding either lock.
            results = new HashMap<>(this.pendingResults);
        }
        HashMap callbacks;
        synchronized (this.pendingCallbacks) {
            callbacks = new HashMap<>(this.pendingCallbacks);
        }
        for (Map.Entry entry : (Set<Map.Entry>) results.entrySet()) {
            // Example: with bl false, an entry flagged false is skipped and one flagged true is
            // canceled.
            if (!bl && !(Boolean) entry.getValue()) continue;
            ((BasePendingResult) entry.getKey()).j(status);
        }
        for (Map.Entry entry : (Set<Map.Entry>) callbacks.entrySet()) {
            if (!bl && !(Boolean) entry.getValue()) continue;
            ((TaskSource) entry.getKey()).trySetException(new ApiException(status));
        }
    }
}
