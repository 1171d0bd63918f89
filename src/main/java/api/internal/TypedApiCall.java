/*
 * Base for calls that report through a TaskSource: a failure status becomes an ApiException, and
 * runtime errors are set as they are.
 */
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import api.ApiException;
import tasks.TaskSource;

public abstract class TypedApiCall<T>
        extends ListenerApiCall {

    public final TaskSource<T> taskSource;

    public TypedApiCall(int type, TaskSource<T> taskSource) {
        super(type);
        this.taskSource = taskSource;
    }

    public abstract void doExecute(ApiManager.ClientRunner<?> runner) throws RemoteException;

    @Override
    public final void reportFailure(Status status) {
        this.taskSource.trySetException(new ApiException(status));
    }

    @Override
    public final void reportException(RuntimeException runtimeException) {
        this.taskSource.trySetException(runtimeException);
    }

    @Override
    public final void execute(ApiManager.ClientRunner<?> runner) throws DeadObjectException {
        try {
            this.doExecute(runner);
            return;
        }
        catch (DeadObjectException deadObjectException) {
            this.reportFailure(ApiCall.toStatus(deadObjectException));
            throw deadObjectException;
        }
        catch (RemoteException remoteException) {
            this.reportFailure(ApiCall.toStatus(remoteException));
            return;
        }
        catch (RuntimeException runtimeException) {
            this.reportException(runtimeException);
            return;
        }
    }
}
