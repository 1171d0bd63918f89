/*
 * Holds an OfflineStore and a ParseSQLiteDatabase so that a Task continuation can pass both, with
 * the finished task, to one of two OfflineStore handlers.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation over a store and a database, forwarding to the handler chosen by {@code branch}. */
public final class OfflineDatabaseContinuation implements Continuation {
    public final int branch;
    public final OfflineStore store;
    public final ParseSQLiteDatabase database;

    /**
     * All three fields are final, so a given instance always calls the same handler with the same
     * store and database.
     */
    public OfflineDatabaseContinuation(OfflineStore localStore, ParseSQLiteDatabase db, int i) { branch = i; store = localStore; database = db; }

    @Override
    public final Object then(Task task) {
        // Only 0 unpins; every other value clears the database.
        switch(branch) {
            case 0:
                return OfflineStore.afterUnpinInDatabase(store, database, task);
            default:
                return OfflineStore.afterClearDatabase(store, database, task);
        }
    }
}
