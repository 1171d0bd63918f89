package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation that keeps an earlier task and passes it along with the completed one to the chosen handler. */
public final class TaskObjectContinuation implements Continuation {
    public final int branch;
    public final Task task;

    /**
     * The stored task is the earlier one. It is passed first, ahead of the completed task2.
     */
    public TaskObjectContinuation(Task t, int i) { branch = i; task = t; }

    @Override
    public final Object then(Task task2) {
        switch(branch) {
            case 0:
                return OfflineObjectStore.afterPreviousTask(task, task2);
            default:
                return ParseObject.afterWaitForPrevious(task, task2);
        }
    }
}
