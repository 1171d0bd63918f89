/*
 * Registers a listener through a RegisterMethod. When the holder has a key, it stores the register
 * and unregister pair in the runner's listeners map, where a later UnregisterCall finds and
 * removes it. It completes through the inherited task source and tracks nothing.
 */
package api.internal;

import android.os.RemoteException;

import java.util.Objects;

import api.Api;
import tasks.TaskSource;

public final class RegisterCall
        extends TypedApiCall<Void> {

    public RegisterCall(ContentInitializer contentInitializer, TaskSource<Void> taskSource) {
        super(3, taskSource);
        this.registerMethod = contentInitializer.register;
        this.unregisterMethod = contentInitializer.unregister;
    }

    @Override
    public final void doExecute(ApiManager.ClientRunner<?> runner) throws RemoteException {
        this.registerMethod.doRegister(runner.client, this.taskSource);
        RegisterMethod<Api.AnyClient, ?> registerMethod = this.registerMethod;
        ListenerHolder.ListenerKey<?> listenerKey = registerMethod.listenerHolder.key;
        // Registration runs before the store, so if doRegister throws, the pair is never recorded.
        if (listenerKey != null) {
            runner.listeners.put(listenerKey, new ContentInitializer(registerMethod, this.unregisterMethod));
        }
    }

    @Override
    public final void track(TrackedResults trackedResults, boolean bl) {
    }

    @Override
    public final void checkRegistration(ApiManager.ClientRunner runner) {
        // Fails with NullPointerException if no register method was supplied.
        Objects.requireNonNull(this.registerMethod);
    }

    @Override
    public final void recheckRegistration(ApiManager.ClientRunner runner) {
        Objects.requireNonNull(this.registerMethod);
    }

    public final RegisterMethod<Api.AnyClient, ?> registerMethod;
    public final ListenerRegistration<Api.AnyClient, ?> unregisterMethod;
}
