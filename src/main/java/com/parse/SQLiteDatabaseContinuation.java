/*
 * Binds a ParseSQLiteDatabase to one of four callbacks, one in OfflineStore and three in
 * ParseSQLiteDatabase, each given the database and the finished task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class SQLiteDatabaseContinuation implements Continuation{

    public final ParseSQLiteDatabase first;
    public final int kind;
    public SQLiteDatabaseContinuation(ParseSQLiteDatabase first, int kind){
        this.kind=kind;
        this.first=first;
    }


    @Override
    public final Object then(Task task) {
        // Kinds 0 to 2 are explicit; 3 and any other value reach ParseSQLiteDatabase.k.
        switch(kind){
            case 0: return OfflineStore.M(first,task);
            case 1: return ParseSQLiteDatabase.q(first,task);
            case 2: return ParseSQLiteDatabase.m(first,task);
            default: return ParseSQLiteDatabase.k(first,task);
        }
    }
}
