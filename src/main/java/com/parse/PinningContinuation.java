/*
 * Routes two unrelated handlers through three untyped slots and an int. One
 * ParsePinningEventuallyQueue handler gets a task, an int, an object and an operation set. One
 * ParseSQLiteDatabase handler gets a database, a string, content values and an int.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation that forwards to one of two handlers, chosen by {@code branch}. */
public final class PinningContinuation implements Continuation {
    public final int branch;
    /**
     * What each slot holds depends on branch; then casts the slots back, so each must hold the
     * type its constructor stored.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * Passed unchanged as the int argument of whichever handler runs.
     */
    public final int position;

    /**
     * Each constructor sets branch itself (the database form sets 1, the Task form sets 0), so i
     * never chooses the handler.
     */
    public PinningContinuation(ParseSQLiteDatabase db, String value, ContentValues cv, int i) { branch = 1; firstArg = db; secondArg = value; thirdArg = cv; position = i; } public PinningContinuation(Task a, int i, ParseObject object, ParseOperationSet operation) { branch = 0; firstArg = a; position = i; secondArg = object; thirdArg = operation; }

    @Override
    public final Object then(Task task) {
        switch(branch) {
            case 0:
                return ParsePinningEventuallyQueue.afterWaitForOperationSet((Task)firstArg, position, (ParseObject)secondArg, (ParseOperationSet)thirdArg, task);
            default:
                return ParseSQLiteDatabase.afterInsertWithOnConflict((ParseSQLiteDatabase)firstArg, (String)secondArg, (ContentValues)thirdArg, position, task);
        }
    }
}
