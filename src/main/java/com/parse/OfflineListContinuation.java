package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

/** Continuation over a store, a list and a database, forwarding to the handler chosen by {@code branch}. */
public final class OfflineListContinuation implements Continuation {
    public final int branch;
    public final OfflineStore store;
    public final List list;
    public final ParseSQLiteDatabase database;

    /**
     * Both handlers take the same store, list and database. Branch 0 deletes, and any other value
     * fetches.
     */
    public OfflineListContinuation(OfflineStore localStore, List data, ParseSQLiteDatabase db, int i) { branch = i; store = localStore; list = data; database = db; }

    @Override
    public final Object then(Task task) {
        switch(branch) {
            case 0:
                return OfflineStore.afterDeleteObjects(store, list, database, task);
            default:
                return OfflineStore.afterFetchAll(store, list, database, task);
        }
    }
}
