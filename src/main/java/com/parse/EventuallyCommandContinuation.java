/*
 * Carries an eventually queue, an object, a REST command and a completion source into one of two
 * ParsePinningEventuallyQueue callbacks. The kind is not passed in; it is fixed by which
 * constructor overload the caller's argument order selects.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class EventuallyCommandContinuation implements Continuation{

    public final ParsePinningEventuallyQueue first;
    public final ParseObject second;
    public final ParseRESTCommand third;
    public final TaskCompletionSource fourth;
    public final int kind;
    /**
     * Command before object selects kind 0, whose callback also receives the command ahead of the
     * object.
     */
    public EventuallyCommandContinuation(ParsePinningEventuallyQueue first, ParseRESTCommand third, ParseObject second, TaskCompletionSource fourth){
        this.kind=0;
        this.first=first;
        this.third=third;
        this.second=second;
        this.fourth=fourth;
    }
    /**
     * Object before command selects kind 1. Both overloads store each value in the same field, so
     * only kind differs.
     */
    public EventuallyCommandContinuation(ParsePinningEventuallyQueue first, ParseObject second, ParseRESTCommand third, TaskCompletionSource fourth){
        this.kind=1;
        this.first=first;
        this.second=second;
        this.third=third;
        this.fourth=fourth;
    }

    @Override
    public final Object then(Task task) {
        switch(kind){
            case 0: return ParsePinningEventuallyQueue.k(first,third,second,fourth,task);
            default: return ParsePinningEventuallyQueue.l(first,second,third,fourth,task);
        }
    }
}
