/*
 * Binds a ParseSQLiteDatabase to a Task continuation; when the task finishes, the database and the
 * finished task go to one of three static handlers, picked by branch.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation over a database, forwarding to the handler chosen by {@code branch}. */
public final class DatabaseContinuation implements Continuation {
    public final int branch;
    public final ParseSQLiteDatabase database;

    public DatabaseContinuation(ParseSQLiteDatabase db, int i) { branch = i; database = db; }

    @Override
    public final Object then(Task task) {
        // Branches 0 and 1 pick the OfflineStore transaction handlers; any other value, such as 2,
        // runs afterOpen.
        switch(branch) {
            case 0:
                return OfflineStore.afterBeginTransaction(database, task);
            case 1:
                return OfflineStore.afterEndTransaction(database, task);
            default:
                return ParseSQLiteDatabase.afterOpen(database, task);
        }
    }
}
