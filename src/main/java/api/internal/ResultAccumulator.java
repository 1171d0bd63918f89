/*
 * Collects one connection result per API key. Once the expected count has arrived, resultTask
 * fails with an AvailabilityException holding every result if any failed, and otherwise gets the
 * per-key strings.
 */
package api.internal;

import java.util.Map;

import api.AvailabilityException;
import common.ConnectionResult;
import tasks.TaskSource;

public final class ResultAccumulator {

    public final void onResult(ApiKey<?> key, ConnectionResult result, String string) {
        this.results.put(key, result);
        this.errors.put(key, string);
        --this.pendingCount;
        if (!result.isSuccess()) {
            this.hasErrors = true;
        }
        // The task completes only on the call that brings pendingCount to exactly zero. Example:
        // starting at 2, a success leaves 1 and returns, then a failure leaves 0 and fails the
        // task.
        if (this.pendingCount != 0) return;
        if (this.hasErrors) {
            AvailabilityException exception = new AvailabilityException(this.results);
            this.resultTask.setException(exception);
            return;
        }
        this.resultTask.setResult(this.errors);
    }

    public TaskSource<Map<ApiKey<?>, String>> resultTask;
    public androidx.collection.a_2<ApiKey<?>, ConnectionResult> results;
    public androidx.collection.a_2<ApiKey<?>, String> errors;
    public int pendingCount;
    public boolean hasErrors = false;
}
