/*
 * Wraps a single value of varying type for eleven single-argument callbacks. They belong to the
 * query cache, pins, the offline store, requests, users, files, installations and ParseObject.
 * When the task finishes, then casts the value according to kind and forwards it with that task.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class ObjectStoreContinuation implements Continuation{

    /**
     * Its runtime type must match kind; for example, kind 1 needs an EventuallyPin and kind 9 an
     * AtomicBoolean.
     */
    public final Object first;
    public final int kind;
    public ObjectStoreContinuation(Object first, int kind){
        this.kind=kind;
        this.first=first;
    }


    @Override
    public final Object then(Task task) {
        // Kinds 0 to 9 are listed; 10 and anything out of range call ParseUser.T. A stray kind
        // paired with a non-ParseUser value therefore fails with ClassCastException.
        switch(kind){
            case 0: return CacheQueryController.b((CacheQueryController.CommandDelegate)first,task);
            case 1: return EventuallyPin.Q((EventuallyPin)first,task);
            case 2: return OfflineObjectStore.d((OfflineObjectStore)first,task);
            case 3: return OfflineStore.c0((Capture)first,task);
            case 4: return OfflineStore.OfflineEncoder.b((OfflineStore.OfflineEncoder)first,task);
            case 5: return ParseRequest.e((ParseRequest)first,task);
            case 6: return ParseUser.R((ParseUser.State)first,task);
            case 7: return ParseFile.k((ParseFile)first,task);
            case 8: return ParseInstallation.O((ParseInstallation)first,task);
            case 9: return ParseObject.D((AtomicBoolean)first,task);
            default: return ParseUser.T((ParseUser)first,task);
        }
    }
}
