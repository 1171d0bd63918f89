/*
 * Base for a register step. Subclasses implement doRegister with the client and task source;
 * RegisterCall calls it, and TypedApiCall.execute handles any RemoteException it throws.
 */
package api.internal;

import android.os.RemoteException;

import api.Api;
import tasks.TaskSource;

public abstract class RegisterMethod<A extends Api.AnyClient, L> {

    public final ListenerHolder<L> listenerHolder;

    public RegisterMethod(ListenerHolder<L> listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    public abstract void doRegister(A client, TaskSource<Void> source) throws RemoteException;
}
