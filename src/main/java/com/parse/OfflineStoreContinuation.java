/*
 * Bundles an OfflineStore, a ParseObject and a ParseSQLiteDatabase for a Task continuation, then
 * passes them with the completed task to one of five OfflineStore handlers chosen by branch.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation over a store, an object and a database, forwarding to the handler chosen by {@code branch}. */
public final class OfflineStoreContinuation implements Continuation {
    public final int branch;
    public final OfflineStore store;
    public final ParseObject object;
    public final ParseSQLiteDatabase database;

    /**
     * General form: branch comes from i, so passing 2 here has the same effect as the
     * three-argument constructor.
     */
    public OfflineStoreContinuation(OfflineStore localStore, ParseObject data, ParseSQLiteDatabase db, int i) { branch = i; store = localStore; object = data; database = db; }
    /**
     * Fixes branch to 2, so instances built this way always run afterUpdateDataForObject.
     */
    public OfflineStoreContinuation(OfflineStore localStore, ParseSQLiteDatabase db, ParseObject data) { branch = 2; store = localStore; database = db; object = data; }

    @Override
    public final Object then(Task task) {
        switch(branch) {
            case 0:
                return OfflineStore.afterFetchInDatabase(store, object, database, task);
            case 1:
                return OfflineStore.afterSaveInDatabase(store, object, database, task);
            case 2:
                // Unlike the other cases, this handler takes the database before the object.
                return OfflineStore.afterUpdateDataForObject(store, database, object, task);
            case 3:
                return OfflineStore.afterDeleteInDatabase(store, object, database, task);
            // Reached by branch 4 and by any value outside 0 to 3.
            default:
                return OfflineStore.afterUpdateInDatabase(store, object, database, task);
        }
    }
}
