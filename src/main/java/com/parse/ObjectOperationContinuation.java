/*
 * Binds a ParseObject and an operation set to one of two ParseObject callbacks, each of which
 * takes both values plus the completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class ObjectOperationContinuation implements Continuation{

    public final ParseObject first;
    public final ParseOperationSet second;
    public final int kind;
    public ObjectOperationContinuation(ParseObject first, ParseOperationSet second, int kind){
        this.kind=kind;
        this.first=first;
        this.second=second;
    }


    @Override
    public final Object then(Task task) {
        // Kind 0 calls the first callback; every other kind, not only 1, calls the second.
        switch(kind){
            case 0: return ParseObject.E(first,second,task);
            default: return ParseObject.K(first,second,task);
        }
    }
}
