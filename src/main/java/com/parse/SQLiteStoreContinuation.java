/*
 * Binds a ParseSQLiteDatabase to one of seven callbacks, four in OfflineStore and three in
 * ParseSQLiteDatabase. Each receives the database and the completed task without a cast.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class SQLiteStoreContinuation implements Continuation{

    public final ParseSQLiteDatabase first;
    public final int kind;
    public SQLiteStoreContinuation(ParseSQLiteDatabase first, int kind){
        this.kind=kind;
        this.first=first;
    }


    @Override
    public final Object then(Task task) {
        // Kinds 0 to 5 are matched; 6 and every other value go to ParseSQLiteDatabase.g.
        switch(kind){
            case 0: return OfflineStore.J(first,task);
            case 1: return OfflineStore.l0(first,task);
            case 2: return OfflineStore.b(first,task);
            case 3: return OfflineStore.s(first,task);
            case 4: return ParseSQLiteDatabase.a(first,task);
            case 5: return ParseSQLiteDatabase.l(first,task);
            default: return ParseSQLiteDatabase.g(first,task);
        }
    }
}
