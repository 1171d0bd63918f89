/*
 * Holds four untyped values for one of three callbacks: offline query logic, a ParseRequest run
 * against an HTTP client and request, or a ParseFile step. When the task finishes, then casts the
 * four values, in constructor order, to the types the chosen kind needs.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.http.ParseHttpRequest;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class OfflineQueryFileContinuation implements Continuation{

    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;
    public OfflineQueryFileContinuation(Object first, Object second, Object third, Object fourth, int kind){
        this.kind=kind;
        this.first=first;
        this.second=second;
        this.third=third;
        this.fourth=fourth;
    }


    @Override
    public final Object then(Task task) {
        // Kind 1 is the only case with no Task among its stored values. Kind 2 carries a second
        // Task in the second slot besides the finished one.
        switch(kind){
            case 0: return OfflineQueryLogic.h((OfflineStore)first,second,(String)third,(ParseSQLiteDatabase)fourth,task);
            case 1: return ParseRequest.c((ParseRequest)first,(ParseHttpClient)second,(ParseHttpRequest)third,(ProgressCallback)fourth,task);
            default: return ParseFile.m((ParseFile)first,(Task)second,(String)third,(ProgressCallback)fourth,task);
        }
    }
}
