package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation over a store, a string and a database, forwarding to the handler chosen by {@code branch}. */
public final class OfflineStringContinuation implements Continuation {
    public final int branch;
    public final OfflineStore store;
    public final String string;
    public final ParseSQLiteDatabase database;

    /**
     * Branch 0 fetches by the string as UUID. Any other value unpins under the string as a name.
     */
    public OfflineStringContinuation(OfflineStore localStore, String value, ParseSQLiteDatabase db, int i) { branch = i; store = localStore; string = value; database = db; }

    @Override
    public final Object then(Task task) {
        switch(branch) {
            case 0:
                return OfflineQueryLogic.afterFetchByUuid(store, string, database, task);
            default:
                return OfflineStore.afterUnpinWithName(store, string, database, task);
        }
    }
}
