/*
 * Holds a Task captured at construction and hands it, with the task that just finished, to one of
 * two callbacks, in the eventually queue or in TaskQueue.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class TaskChainContinuation implements Continuation{

    public final Task first;
    public final int kind;
    public TaskChainContinuation(Task first, int kind){
        this.kind=kind;
        this.first=first;
    }


    @Override
    public final Object then(Task task) {
        // Kind 0 reaches the eventually queue; every other value reaches TaskQueue.
        switch(kind){
            case 0: return ParsePinningEventuallyQueue.n(first,task);
            default: return TaskQueue.c(first,task);
        }
    }
}
