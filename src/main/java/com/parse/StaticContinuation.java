/*
 * Exposes ten shared, stateless continuations, one for each static after-handler across the
 * current-user, pinning, query-matching, SQLite, object-save and user classes. Each passes the
 * finished Task straight to its handler and returns that handler's result, so chained tasks can
 * reuse one object per handler instead of allocating new ones.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Stateless continuation; each shared instance forwards to a different static handler. */
public final class StaticContinuation implements Continuation {
    /**
     * Each instance number equals its branch value, so instanceN runs case N.
     */
    public static final StaticContinuation instance0 = new StaticContinuation(0);
    public static final StaticContinuation instance1 = new StaticContinuation(1);
    public static final StaticContinuation instance2 = new StaticContinuation(2);
    public static final StaticContinuation instance3 = new StaticContinuation(3);
    public static final StaticContinuation instance4 = new StaticContinuation(4);
    public static final StaticContinuation instance5 = new StaticContinuation(5);
    public static final StaticContinuation instance6 = new StaticContinuation(6);
    public static final StaticContinuation instance7 = new StaticContinuation(7);
    public static final StaticContinuation instance8 = new StaticContinuation(8);
    /**
     * Also serves as the default: any branch outside 0 to 8 reaches afterLogOut, like this one.
     */
    public static final StaticContinuation instance9 = new StaticContinuation(9);

    public final int branch;

    public StaticContinuation(int i) { branch = i; }

    @Override
    public final Object then(Task task) {
        // Cases 3 to 6 follow the SQLite transaction steps in order: begin, mark successful, end,
        // close. Case 7 handles query results.
        switch(branch) {
            case 0:
                return CachedCurrentUserController.afterGetCurrentUser(task);
            case 1:
                return EventuallyPin.afterFindAllPinned(task);
            case 2:
                return OfflineQueryLogic$2.afterMatches(task);
            case 3:
                return ParseSQLiteDatabase.afterBeginTransaction(task);
            case 4:
                return ParseSQLiteDatabase.afterSetTransactionSuccessful(task);
            case 5:
                return ParseSQLiteDatabase.afterEndTransaction(task);
            case 6:
                return ParseSQLiteDatabase.afterClose(task);
            case 7:
                return ParseSQLiteDatabase.afterQuery(task);
            case 8:
                return ParseObject.afterSaveAll(task);
            default:
                return ParseUser.afterLogOut(task);
        }
    }
}
