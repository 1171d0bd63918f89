/*
 * Packs one of five deferred jobs into a Runnable. Two are task continuation steps, one is a
 * failure-listener call and one removes a listener; the last binds an IPC connection to a
 * delivered binder. The two constructors take target and payload in opposite order. Both fields
 * are cast according to taskType only when run, so a mismatched pair fails then with
 * ClassCastException.
 */
package api.internal;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.CancellationException;

import continuation.ResultContinuation;
import ipc.BinderMessenger;
import ipc.ConnectionRunnable;
import ipc.IpcConnection;
import listeners.RemovableListener;
import markers.AccessMarker;
import tasks.Continuation;
import tasks.ContinuationListener;
import tasks.FailureListenerEntry;
import tasks.Task;
import tasks.TaskExecutionException;
import tasks.TaskExecutor;
import tasks.TaskExecutors;

/**
 * Runs one of several deferred callbacks, chosen by {@code taskType}.
 */
public final class DispatchTask
        implements Runnable {

    public DispatchTask(Object target, Object payload, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    public DispatchTask(Object payload, Object target, int taskType, AccessMarker marker) {
        this.taskType = taskType;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case expects a particular pair. Cases 1 and 3 take a ContinuationListener target
        // and a Task payload, and case 2 takes a FailureListenerEntry target. Case 4 takes a map
        // entry whose key is a RemovableListener, and any other value takes an IBinder target with
        // an IpcConnection payload.
        switch (this.taskType) {
            case 1: {
                Task task;
                try {
                    // Case 1 hands the whole antecedent Task to the Continuation, which returns
                    // the next Task to chain on.
                    task = (Task) ((Continuation) ((ContinuationListener) this.target).continuation).then((Task) this.payload);
                } catch (TaskExecutionException e) {
                    // A TaskExecutionException is unwrapped so the continuation task fails with
                    // its cause; if the cause is not an Exception, the wrapper itself is used.
                    if (e.getCause() instanceof Exception) {
                        ((ContinuationListener) this.target).continuationTask.trySetException((Exception) e.getCause());
                        return;
                    }
                    ((ContinuationListener) this.target).continuationTask.trySetException(e);
                    return;
                } catch (Exception e) {
                    ((ContinuationListener) this.target).continuationTask.trySetException(e);
                    return;
                }
                // A null returned task becomes a NullPointerException failure instead of being
                // dereferenced.
                if (task == null) {
                    ((ContinuationListener) this.target).onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    TaskExecutor executor = TaskExecutors.DEFAULT;
                    // The listener subscribes to success, failure and cancellation of the returned
                    // task, all on the default executor.
                    task.addSuccessListener(executor, (ContinuationListener) this.target);
                    task.addFailureListener(executor, (ContinuationListener) this.target);
                    task.addCancelListener(executor, (ContinuationListener) this.target);
                }
                return;
            }
            case 2: {
                FailureListenerEntry entry = (FailureListenerEntry) this.target;
                // The check and the call both happen under the entry's lock, so a listener cleared
                // under that same lock is not called afterward.
                synchronized (entry.lock) {
                    if (entry.listener != null) {
                        entry.listener.onFailure(((Task) this.payload).getException());
                    }
                }
                return;
            }
            case 3: {
                Task task;
                try {
                    // Unlike case 1, the continuation gets only the antecedent's result, and
                    // failures go to the listener's onFailure instead of straight to its task.
                    task = ((ResultContinuation) ((ContinuationListener) this.target).continuation).then(((Task) this.payload).getResult());
                } catch (TaskExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        ((ContinuationListener) this.target).onFailure((Exception) e.getCause());
                        return;
                    }
                    ((ContinuationListener) this.target).onFailure(e);
                    return;
                } catch (CancellationException e) {
                    ((ContinuationListener) this.target).onCanceled();
                    return;
                } catch (Exception e) {
                    ((ContinuationListener) this.target).onFailure(e);
                    return;
                }
                if (task == null) {
                    ((ContinuationListener) this.target).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                TaskExecutor executor = TaskExecutors.DEFAULT;
                task.addSuccessListener(executor, (ContinuationListener) this.target);
                task.addFailureListener(executor, (ContinuationListener) this.target);
                task.addCancelListener(executor, (ContinuationListener) this.target);
                return;
            }
            case 4: {
                ((RemovableListener) ((Map.Entry) this.payload).getKey()).remove();
                return;
            }
            default: {
                IpcConnection connection = (IpcConnection) this.payload;
                IBinder binder = (IBinder) this.target;
                // The whole branch holds the connection's monitor, so other code locking it sees
                // the binder check, the state change and the scheduling as one step.
                synchronized (connection) {
                    if (binder == null) {
                        connection.fail(0, "Null service connection");
                    } else {
                        try {
                            // If wrapping the binder throws RemoteException, the connection fails
                            // with that message, and its state is left unchanged with nothing
                            // queued.
                            connection.messenger = new BinderMessenger(binder);
                        } catch (RemoteException remoteException) {
                            connection.fail(0, remoteException.getMessage());
                            return;
                        }
                        // State changes only after the messenger is set. Then a ConnectionRunnable
                        // for this connection is queued on the client's executor.
                        connection.state = 2;
                        connection.client.executor.execute(new ConnectionRunnable(connection, 0));
                    }
                }
                return;
            }
        }
    }

    public final int taskType;
    public final Object target;
    public final Object payload;
}
