/*
 * Provides three shared, stateless continuations, each forwarding a completed Task to one
 * ParseSQLiteDatabase handler for update, delete or insert results.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Stateless continuation; each shared instance forwards to a different static handler. */
public final class ParseStaticContinuation implements Continuation {
    /**
     * Apart from branch these instances hold no data, so one shared instance per handler is
     * enough.
     */
    public static final ParseStaticContinuation instance0 = new ParseStaticContinuation(0);
    public static final ParseStaticContinuation instance1 = new ParseStaticContinuation(1);
    public static final ParseStaticContinuation instance2 = new ParseStaticContinuation(2);

    public final int branch;

    public ParseStaticContinuation(int i) { branch = i; }

    @Override
    public final Object then(Task task) {
        // 0 handles update and 1 handles delete; 2 and any other value reach afterInsert.
        switch(branch) {
            case 0:
                return ParseSQLiteDatabase.afterUpdate(task);
            case 1:
                return ParseSQLiteDatabase.afterDelete(task);
            default:
                return ParseSQLiteDatabase.afterInsert(task);
        }
    }
}
