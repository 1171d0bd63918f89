/*
 * Packs three captured values into a continuation that later hands them, cast per kind, to one of
 * eight callbacks. The callbacks belong to query matching, the offline store, the file controller,
 * ParseObject and the eventually queue. Three constructors fill the same three fields in different
 * argument orders, so which field holds which value depends on the overload used. When the task
 * finishes, then reads the fields back in the order each case expects.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.io.File;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class FileObjectContinuation implements Continuation{

    public final Object third;
    public final Object second;
    public final Object fourth;
    public final int kind;

    /**
     * Java picks this overload whenever the first argument is statically a ParseObject, because it
     * is more specific than the all-Object one. It stores that object in third, which kinds 4 and
     * 5 read back as a ParseObject.
     */
    public FileObjectContinuation(ParseObject third, Object second, Object fourth, int kind){
        this.kind=kind;
        this.third=third;
        this.second=second;
        this.fourth=fourth;
    }
    /**
     * Always kind 1: the String array goes into third and the database into fourth, the slots that
     * case 1 casts back.
     */
    public FileObjectContinuation(Capture second, ParseSQLiteDatabase fourth, String[] third){
        this.kind=1;
        this.second=second;
        this.fourth=fourth;
        this.third=third;
    }
    /**
     * Used for kinds whose first argument is not a ParseObject. For example, kind 0 takes a
     * constraint matcher first, then the object, then the database.
     */
    public FileObjectContinuation(Object second, Object third, Object fourth, int kind){
        this.kind=kind;
        this.second=second;
        this.third=third;
        this.fourth=fourth;
    }

    @Override
    public final Object then(Task task) {
        switch(kind){
            case 0: return OfflineQueryLogic$6.a((OfflineQueryLogic.ConstraintMatcher)second,(ParseObject)third,(ParseSQLiteDatabase)fourth,task);
            case 1: return OfflineStore.a0((Capture)second,(ParseSQLiteDatabase)fourth,(String[])third,task);
            case 2: return OfflineStore.N((OfflineStore)second,(Capture)third,(ParseSQLiteDatabase)fourth,task);
            case 3: return ParseFileController.a((ParseFileController)second,(ParseFile.State)third,(File)fourth,task);
            case 4: return ParseObject.I((ParseObject)third,(ParseOperationSet)second,(String)fourth,task);
            case 5: return ParseObject.A((ParseObject)third,(ParseObject.State)second,(ParseOperationSet)fourth,task);
            case 6: return ParsePinningEventuallyQueue.e((ParsePinningEventuallyQueue)second,(String) third,(TaskCompletionSource)fourth,task);
            default: return ParsePinningEventuallyQueue.m((ParsePinningEventuallyQueue)second,(EventuallyPin)third,(ParseOperationSet)fourth,task);
        }
    }
}
