package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation over a store, an object, a string and a database, forwarding to the handler chosen by {@code branch}. */
public final class OfflineQueryContinuation implements Continuation {
    public final int branch;
    public final OfflineStore store;
    public final ParseObject object;
    public final String string;
    public final ParseSQLiteDatabase database;

    /**
     * Both handlers receive the same store, object, string and database. Branch 0 resolves a
     * pointer, and any other value pins with a name.
     */
    public OfflineQueryContinuation(OfflineStore localStore, ParseObject data, String value, ParseSQLiteDatabase db, int i) { branch = i; store = localStore; object = data; string = value; database = db; }

    @Override
    public final Object then(Task task) {
        switch(branch) {
            case 0:
                return OfflineQueryLogic.afterResolvePointer(store, object, string, database, task);
            default:
                return OfflineStore.afterPinWithName(store, object, string, database, task);
        }
    }
}
