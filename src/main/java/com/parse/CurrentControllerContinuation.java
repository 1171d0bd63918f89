/*
 * Wraps two captured values so a task chain can call one of ten static callbacks with them. The
 * callbacks belong to the current-user and installation controllers, the offline object store,
 * query matching and ParseObject. When the awaited task finishes, then casts both values to the
 * pair of types the chosen kind expects and passes the finished task last, so the caller must pick
 * the kind that matches the pair it supplied.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class CurrentControllerContinuation implements Continuation{

    /**
     * The two values keep their constructor order in every case; for example, kind 7 reads first
     * as a ParseObject and second as a ParseOperationSet.
     */
    public final Object first;
    public final Object second;
    public final int kind;
    public CurrentControllerContinuation(Object first, Object second, int kind){
        this.kind=kind;
        this.first=first;
        this.second=second;
    }


    @Override
    public final Object then(Task task) {
        // Kinds 0 to 8 are explicit; 9 and any value outside that range call ParseObject.t, which
        // expects a List and a String.
        switch(kind){
            case 0: return CachedCurrentInstallationController.b((CachedCurrentInstallationController)first,(ParseInstallation)second,task);
            case 1: return CachedCurrentUserController.b((CachedCurrentUserController)first,(ParseUser)second,task);
            case 2: return OfflineObjectStore.b((ParseObjectStore)first,(ParseObjectStore)second,task);
            case 3: return OfflineQueryLogic.SubQueryMatcher.a((OfflineQueryLogic.SubQueryMatcher)first,(ParseObject)second,task);
            case 4: return OfflineStore.a((String)first,(ParseSQLiteDatabase)second,task);
            case 5: return OfflineStore.r((OfflineStore)first,(List)second,task);
            case 6: return OfflineStore.q((List)first,(Capture)second,task);
            case 7: return ParseObject.B((ParseObject)first,(ParseOperationSet)second,task);
            case 8: return ParseObject.o((ParseObject)first,(String)second,task);
            default: return ParseObject.t((List)first,(String)second,task);
        }
    }
}
