/*
 * Routes an eventually queue and a completed task into one of three ParsePinningEventuallyQueue
 * callbacks, chosen by the kind given at construction.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class EventuallyQueueRetryContinuation implements Continuation{

    public final ParsePinningEventuallyQueue first;
    public final int kind;
    public EventuallyQueueRetryContinuation(ParsePinningEventuallyQueue first, int kind){
        this.kind=kind;
        this.first=first;
    }


    @Override
    public final Object then(Task task) {
        // Kinds 0 and 1 are matched explicitly; 2 and every other value, negative ones included,
        // reach the last callback.
        switch(kind){
            case 0: return ParsePinningEventuallyQueue.o(first,task);
            case 1: return ParsePinningEventuallyQueue.r(first,task);
            default: return ParsePinningEventuallyQueue.d(first,task);
        }
    }
}
