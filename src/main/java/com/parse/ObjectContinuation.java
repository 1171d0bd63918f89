/*
 * Carries one ParseObject into a Task continuation and, on completion, hands it with the finished
 * task to a static handler in OfflineObjectStore, OfflineStore or ParseObject, picked by branch.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation over a single object, forwarding to the handler chosen by {@code branch}. */
public final class ObjectContinuation implements Continuation {
    public final int branch;
    public final ParseObject object;

    public ObjectContinuation(ParseObject o, int i) { branch = i; object = o; }

    @Override
    public final Object then(Task task) {
        // Any value other than 0 or 1 reaches afterFetchFromLocal.
        switch(branch) {
            case 0:
                return OfflineObjectStore.afterPinObject(object, task);
            case 1:
                return OfflineStore.afterRegisterObject(object, task);
            default:
                return ParseObject.afterFetchFromLocal(object, task);
        }
    }
}
