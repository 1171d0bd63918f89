/*
 * Removes a listener registration recorded by RegisterCall. doExecute takes the stored pair out of
 * the runner's listeners map and asks the LocationClient to remove the listener, or completes the
 * task with false when no pair exists. Because the entry is removed first, a repeated unregister
 * for the same key takes the false path.
 */
package api.internal;

import android.os.RemoteException;

import java.util.Objects;

import api.Api;
import location.RemoveListenerMethod;
import location.TaskResultCallback;
import locationclient.LocationClient;
import tasks.ResultTask;
import tasks.TaskSource;

public final class UnregisterCall
        extends TypedApiCall<Boolean> {

    public UnregisterCall(ListenerHolder.ListenerKey<?> listenerKey, TaskSource<Boolean> taskSource) {
        super(4, taskSource);
        this.listenerKey = listenerKey;
    }

    @Override
    public final void checkRegistration(ApiManager.ClientRunner runner) {
        ContentInitializer registration = (ContentInitializer) runner.listeners.get(this.listenerKey);
        // A missing registration is not an error here; only a stored one with no register method
        // fails.
        if (registration == null) return;
        Objects.requireNonNull(registration.register);
    }

    @Override
    public final void recheckRegistration(ApiManager.ClientRunner runner) {
        ContentInitializer registration = (ContentInitializer) runner.listeners.get(this.listenerKey);
        if (registration != null) {
            Objects.requireNonNull(registration.register);
        }
    }

    @Override
    public final void doExecute(ApiManager.ClientRunner<?> runner) throws RemoteException {
        ContentInitializer registration = (ContentInitializer) runner.listeners.remove(this.listenerKey);
        if (registration != null) {
            ListenerRegistration unregister = registration.unregister;
            Api.Client client = runner.client;
            TaskSource<Boolean> source = this.taskSource;
            // The casts assume a location client and remove method; a mismatch throws
            // ClassCastException, which TypedApiCall.execute reports to the task.
            RemoveListenerMethod removeMethod = (RemoveListenerMethod) unregister;
            Objects.requireNonNull(removeMethod);
            LocationClient locationClient = (LocationClient) client;
            Objects.requireNonNull(removeMethod.target);
            TaskResultCallback callback = new TaskResultCallback(source);
            try {
                locationClient.removeListener(removeMethod.listenerKey, callback);
            }
            catch (RuntimeException runtimeException) {
                // Only a RuntimeException from removeListener is caught here, and the listener is
                // still cleared below.
                source.trySetException(runtimeException);
            }
            // Clearing the holder's listener makes notifications handled from now on call
            // onListenerUnavailable instead of reaching the listener.
            registration.register.listenerHolder.listener = null;
            return;
        }
        // No registration for this key: complete the task with false.
        TaskSource<Boolean> falseSource = this.taskSource;
        Boolean result = Boolean.FALSE;
        ResultTask<Boolean> task = falseSource.task;
        synchronized (task.lock) {
            // An already completed task is left as it is, and its listeners are not flushed again.
            if (task.completed) return;
            task.completed = true;
            task.result = result;
        }
        // Listeners are flushed outside the lock, after the result has been published.
        task.listeners.flush(task);
    }

    @Override
    public final void track(TrackedResults trackedResults, boolean bl) {
    }

    public final ListenerHolder.ListenerKey<?> listenerKey;
}
