/*
 * Binds an eventually queue to one of two ParsePinningEventuallyQueue callbacks that take only the
 * queue and the finished task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class EventuallyQueueContinuation implements Continuation{

    public final ParsePinningEventuallyQueue first;
    public final int kind;
    public EventuallyQueueContinuation(ParsePinningEventuallyQueue first, int kind){
        this.kind=kind;
        this.first=first;
    }


    @Override
    public final Object then(Task task) {
        // Kind 0 picks the first callback; any other number picks the second.
        switch(kind){
            case 0: return ParsePinningEventuallyQueue.c(first,task);
            default: return ParsePinningEventuallyQueue.g(first,task);
        }
    }
}
