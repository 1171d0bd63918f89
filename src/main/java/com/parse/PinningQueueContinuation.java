/*
 * Stores two values of varying type and, once the awaited task finishes, passes them with that
 * task to one of twelve callbacks. The callbacks belong to the installation controller, offline
 * query logic, the offline store, the eventually queue, ParseUser and ParseObject. The caller must
 * build it with the kind whose casts match the two values supplied.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class PinningQueueContinuation implements Continuation{

    /**
     * Kind 1 passes this value on uncast; every other kind casts it. For example, kind 9 expects a
     * List here and a Task in second.
     */
    public final Object first;
    public final Object second;
    public final int kind;
    public PinningQueueContinuation(Object first, Object second, int kind){
        this.kind=kind;
        this.first=first;
        this.second=second;
    }


    @Override
    public final Object then(Task task) {
        // Kinds 0 to 10 are matched; 11 and anything else fall to ParseUser.X, which also expects
        // a ParseUser first and a Task second.
        switch(kind){
            case 0: return CachedCurrentInstallationController.c((CachedCurrentInstallationController)first,(ParseInstallation)second,task);
            case 1: return OfflineQueryLogic.d(first,(String) second,task);
            case 2: return OfflineStore.A((Capture)first,(ParseSQLiteDatabase)second,task);
            case 3: return OfflineStore.t((OfflineStore)first,(ParseSQLiteDatabase)second,task);
            case 4: return OfflineStore.b0((OfflineStore)first,(ParseObject)second,task);
            case 5: return OfflineStore.d((OfflineStore.SQLiteDatabaseCallable)first,(ParseSQLiteDatabase) second,task);
            case 6: return ParsePinningEventuallyQueue.q((ParsePinningEventuallyQueue)first,(TaskCompletionSource)second,task);
            case 7: return ParsePinningEventuallyQueue.b((ParsePinningEventuallyQueue)first,(EventuallyPin)second,task);
            case 8: return ParseUser.O((ParseUser)first,(ParseOperationSet)second,task);
            case 9: return ParseObject.H((List)first,(Task)second,task);
            case 10: return ParseObject.F((String)first,(List)second,task);
            default: return ParseUser.X((ParseUser)first,(Task)second,task);
        }
    }
}
