/*
 * Carries four values into one of three callbacks, in offline query logic, ParseSQLiteDatabase and
 * ParseFile. Each constructor fixes kind by its parameter types, so callers never pass a number.
 * The second field is always a String, while the other three slots are cast back per kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class FileSQLiteContinuation implements Continuation{

    public final Object third;
    public final String second;
    public final Object fourth;
    public final Object fifth;
    public final int kind;

    /**
     * Kind 0: the first value goes to the callback as it is, without a cast.
     */
    public FileSQLiteContinuation(Object third, OfflineStore fourth, ParseSQLiteDatabase fifth, String second){
        kind=0;
        this.third=third;
        this.second=second;
        this.fourth=fourth;
        this.fifth=fifth;
    }
    /**
     * Kind 1: the database comes first here and is also passed first to the callback, followed by
     * the two strings and the array.
     */
    public FileSQLiteContinuation(ParseSQLiteDatabase fifth, String second, String third, String[] fourth){
        kind=1;
        this.fifth=fifth;
        this.second=second;
        this.third=third;
        this.fourth=fourth;
    }
    /**
     * Kind 2: fifth holds another Task, which the callback receives alongside the one that just
     * finished.
     */
    public FileSQLiteContinuation(ParseFile third, String second, ProgressCallback fourth, Task fifth){
        kind=2;
        this.third=third;
        this.second=second;
        this.fourth=fourth;
        this.fifth=fifth;
    }

    @Override
    public final Object then(Task task) {
        switch(kind){
            case 0: return OfflineQueryLogic.f(third,(OfflineStore)fourth,(ParseSQLiteDatabase)fifth,second,task);
            case 1: return ParseSQLiteDatabase.b((ParseSQLiteDatabase)fifth,second,(String)third,(String[])fourth,task);
            default: return ParseFile.h((ParseFile)third,second,(ProgressCallback)fourth,(Task)fifth,task);
        }
    }
}
