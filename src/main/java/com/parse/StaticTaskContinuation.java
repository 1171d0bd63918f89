/*
 * Continuations that need no captured value. The class keeps seven shared instances, one for each
 * kind from 0 to 6, and each calls a static callback with only the completed task. Because an
 * instance holds nothing but its kind, the same one can be attached to any number of task chains.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Stateless task continuation; one shared instance per kind.
 */
public final class StaticTaskContinuation implements Continuation {
    /**
     * stepZero through stepSix hold kinds 0 through 6 in order; stepSix reaches the default
     * branch, the Parse callback.
     */
    public static final StaticTaskContinuation stepZero = new StaticTaskContinuation(0);
    public static final StaticTaskContinuation stepOne = new StaticTaskContinuation(1);
    public static final StaticTaskContinuation stepTwo = new StaticTaskContinuation(2);
    public static final StaticTaskContinuation stepThree = new StaticTaskContinuation(3);
    public static final StaticTaskContinuation stepFour = new StaticTaskContinuation(4);
    public static final StaticTaskContinuation stepFive = new StaticTaskContinuation(5);
    public static final StaticTaskContinuation stepSix = new StaticTaskContinuation(6);
    public final int kind;

    /**
     * The constructor is public, so other kinds can be built, but any value outside 0 to 5 also
     * ends in the default branch.
     */
    public StaticTaskContinuation(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return OfflineQueryLogic$4.a(task);
            case 1:
                return ParseSQLiteDatabase.n(task);
            case 2:
                return ParseSQLiteDatabase.f(task);
            case 3:
                return ParseSQLiteDatabase.u(task);
            case 4:
                return ParseSQLiteDatabase.c(task);
            case 5:
                return TaskQueue.b(task);
            default:
                return Parse.b(task);
        }
    }
}
