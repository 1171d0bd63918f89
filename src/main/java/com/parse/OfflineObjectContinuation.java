/*
 * Pairs an OfflineStore with a ParseObject for a Task continuation; when the task completes,
 * branch selects one of six handlers. Four OfflineStore handlers take store, object and task; two
 * ParseObject handlers take object, store and task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation over a store and an object, forwarding to the handler chosen by {@code branch}. */
public final class OfflineObjectContinuation implements Continuation {
    public final int branch;
    public final OfflineStore store;
    public final ParseObject object;

    /**
     * Both constructors fill the same three fields and differ only in parameter order; the handler
     * is still chosen by branch alone.
     */
    public OfflineObjectContinuation(OfflineStore localStore, ParseObject data, int i) { branch = i; store = localStore; object = data; }
    public OfflineObjectContinuation(ParseObject data, OfflineStore localStore, int i) { branch = i; object = data; store = localStore; }

    @Override
    public final Object then(Task task) {
        // Cases 4 and 5 pass the object before the store; any value above 4 or below 0 reaches
        // afterUnpinLocally.
        switch(branch) {
            case 0:
                return OfflineStore.afterFetchLocally(store, object, task);
            case 1:
                return OfflineStore.afterDeleteLocally(store, object, task);
            case 2:
                return OfflineStore.afterGetOrCreateUuid(store, object, task);
            case 3:
                return OfflineStore.afterUpdateObject(store, object, task);
            case 4:
                return ParseObject.afterPinLocally(object, store, task);
            default:
                return ParseObject.afterUnpinLocally(object, store, task);
        }
    }
}
