/*
 * Runs connection state work on the manager's looper. Message 1 runs a StateTask under the
 * manager's lock if its expected state is still current. Message 2 rethrows a RuntimeException on
 * this thread, and any other id is only logged.
 */
package api.internal;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

import handlers.BaseHandler;

public final class StateHandler
        extends BaseHandler {

    public final ConnectionManager manager;

    public StateHandler(ConnectionManager connectionManager, Looper looper) {
        super(looper);
        this.manager = connectionManager;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default: {
                int n = message.what;
                // Capacity 31 fits the 20-character prefix plus the 11 characters of the longest
                // int, -2147483648.
                Log.w("GACStateManager", new StringBuilder(31).append("Unknown message id: ").append(n).toString());
                return;
            }
            case 2: {
                throw (RuntimeException) message.obj;
            }
            case 1: {
                StateTask task = (StateTask) message.obj;
                ConnectionManager manager = this.manager;
                // A message 1 without a task fails here, before the lock is taken.
                Objects.requireNonNull(task);
                manager.lock.lock();
                try {
                    // A task is stale once the manager has moved to another state.
                    if (manager.state != task.expectedState) return;
                    task.run();
                    return;
                }
                finally {
                    manager.lock.unlock();
                }
            }
        }
    }
}
