/*
 * Adapts one captured value to the task continuation interface. The constructor stores the value
 * with a kind number. When the awaited task finishes, then casts the value to the type that kind
 * needs and passes it, with the finished task, to one of eight static callbacks, returning that
 * callback's result.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class CacheObjectContinuation implements Continuation{

    /**
     * Held as Object because its real type depends on kind. A value of the wrong type fails with
     * ClassCastException only when then runs, not at construction.
     */
    public final Object first;
    public final int kind;
    public CacheObjectContinuation(Object first, int kind){
        this.kind=kind;
        this.first=first;
    }


    @Override
    public final Object then(Task task) {
        // Kinds 0 to 6 each pick a callback; 7, negatives and every other value reach the
        // ParseUser branch.
        switch(kind){
            case 0: return CacheQueryController.c((CacheQueryController.CommandDelegate)first,task);
            case 1: return OfflineObjectStore.a((OfflineObjectStore)first,task);
            case 2: return OfflineStore.O((OfflineStore.SQLiteDatabaseCallable)first,task);
            case 3: return OfflineStore.I((Capture)first,task);
            case 4: return OfflineStore.m((List)first,task);
            case 5: return ParseObject.k((AtomicBoolean)first,task);
            case 6: return ParseObject.m((TaskCompletionSource)first,task);
            default: return ParseUser.P((ParseUser)first,task);
        }
    }
}
