/*
 * Binds an operation set to one of two ParseObject callbacks, passing it with the finished task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class OperationSetContinuation implements Continuation{

    public final ParseOperationSet first;
    public final int kind;
    public OperationSetContinuation(ParseOperationSet first, int kind){
        this.kind=kind;
        this.first=first;
    }


    @Override
    public final Object then(Task task) {
        // Kind 0 picks the first callback and every other kind the second.
        switch(kind){
            case 0: return ParseObject.N(first,task);
            default: return ParseObject.G(first,task);
        }
    }
}
