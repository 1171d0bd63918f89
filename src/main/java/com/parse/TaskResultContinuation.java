/*
 * Single-value continuation for nine callbacks. They belong to the user controllers, pins, the
 * offline store and its encoder, the command cache, requests and ParseObject. When the task
 * completes, then casts the stored value to the type the kind requires and passes it with that
 * task.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;

import org.json.JSONObject;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class TaskResultContinuation implements Continuation{

    /**
     * Its runtime type must match kind; for example, kind 5 needs a JSONObject and kind 7 a
     * TaskCompletionSource.
     */
    public final Object first;
    public final int kind;
    public TaskResultContinuation(Object first, int kind){
        this.kind=kind;
        this.first=first;
    }


    @Override
    public final Object then(Task task) {
        // Kinds 0 to 7 are listed; 8 and any other value go to ParseObject.x, so the value must
        // then be a ParseObject.
        switch(kind){
            case 0: return CachedCurrentUserController.f((ParseUser)first,task);
            case 1: return EventuallyPin.P((List)first,task);
            case 2: return NetworkUserController.a((NetworkUserController)first,task);
            case 3: return OfflineStore.c((OfflineStore.SQLiteDatabaseCallable)first,task);
            case 4: return OfflineStore.i0((String)first,task);
            case 5: return OfflineStore.OfflineEncoder.a((JSONObject)first,task);
            case 6: return ParseCommandCache.d((Capture)first,task);
            case 7: return ParseRequest.a((TaskCompletionSource)first,task);
            default: return ParseObject.x((ParseObject)first,task);
        }
    }
}
