/*
 * Adapts one pending call to the ApiCall contract. execute runs the call against the runner's
 * client, and failures and runtime errors are reported to it as statuses. track records it with a
 * callback that removes it again.
 */
package api.internal;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.a_2;

import api.Api;
import api.Result;
import strings.StringSizes;

public final class UnaryApiCall<A extends a_2<? extends Result, Api.AnyClient>>
        extends ApiCall {

    public final A pendingCall;

    public UnaryApiCall(int type, A call) {
        this.pendingCall = call;
    }

    @Override
    public final void reportFailure(Status status) {
        this.pendingCall.o(status);
    }

    @Override
    public final void reportException(RuntimeException runtimeException) {
        String simpleName = runtimeException.getClass().getSimpleName();
        String localizedMessage = runtimeException.getLocalizedMessage();
        // The extra 2 accounts for the colon and space between the class name and the message.
        int n = StringSizes.capacity(localizedMessage, simpleName.length() + 2);
        // Example: an IllegalStateException with the message closed yields the status text
        // IllegalStateException: closed, with code 10.
        String message = new StringBuilder(n).append(simpleName).append(": ").append(localizedMessage).toString();
        Status status = new Status(10, message);
        this.pendingCall.o(status);
    }

    @Override
    public final void execute(ApiManager.ClientRunner<?> runner) throws DeadObjectException {
        try {
            this.pendingCall.n(runner.client);
            return;
        }
        catch (RuntimeException runtimeException) {
            this.reportException(runtimeException);
            return;
        }
    }

    @Override
    public final void track(TrackedResults trackedResults, boolean bl) {
        BasePendingResult basePendingResult = this.pendingCall;
        // Stores the flag that cancelAll checks when its argument is false.
        trackedResults.pendingResults.put(basePendingResult, bl);
        basePendingResult.a(new RemovePendingResultCallback(trackedResults, basePendingResult));
    }
}
