/*
 * Pairs an offline store with a ParseObject for one of three callbacks, one in OfflineStore and
 * two in ParseObject, which take the pair in opposite orders.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class ObjectStoreSwitchContinuation implements Continuation{

    public final OfflineStore first;
    public final ParseObject second;
    public final int kind;
    /**
     * Always kind 0, the OfflineStore callback that takes the store first.
     */
    public ObjectStoreSwitchContinuation(OfflineStore first, ParseObject second){
        this.kind=0;
        this.first=first;
        this.second=second;
    }
    /**
     * Object-first overload with an explicit kind. Here 0 still reaches the store callback, 1
     * reaches ParseObject.C, and every other value reaches ParseObject.n.
     */
    public ObjectStoreSwitchContinuation(ParseObject second, OfflineStore first, int kind){
        this.kind=kind;
        this.second=second;
        this.first=first;
    }

    @Override
    public final Object then(Task task) {
        switch(kind){
            case 0: return OfflineStore.k(first,second,task);
            case 1: return ParseObject.C(second,first,task);
            default: return ParseObject.n(second,first,task);
        }
    }
}
