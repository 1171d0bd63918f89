package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation that keeps an earlier task and passes it along with the completed one to the chosen handler. */
public final class TaskWrapperContinuation implements Continuation {
    public final int branch;
    public final Task task;

    /**
     * The stored task is an earlier one. The task passed to then is the one that just completed,
     * and both go to the handler.
     */
    public TaskWrapperContinuation(Task t, int i) { branch = i; task = t; }

    @Override
    public final Object then(Task task2) {
        switch(branch) {
            case 0:
                return TaskQueue.afterWaitFor(task, task2);
            default:
                return ParseObject.afterEnqueue(task, task2);
        }
    }
}
