/*
 * Stores three untyped arguments. When a Task completes, it casts them to the types one of seven
 * handlers expects and calls that handler with the task last. The handlers cover network fetch,
 * constraint matching, offline pinning, matcher setup, pin lookup, file upload and SQLite insert.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

/** Continuation that stores three arguments and forwards them to the handler chosen by {@code branch}. */
public final class TripleArgContinuation implements Continuation {
    public final int branch;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Accepts any objects; branch decides how then casts each slot, so a mismatch surfaces as a
     * ClassCastException only when the task completes.
     */
    public TripleArgContinuation(Object a, Object b, Object c, int i) { branch = i; firstArg = a; secondArg = b; thirdArg = c; }

    @Override
    public final Object then(Task task) {
        // Slot order differs by case. Most cases start with a controller, matcher or store, but
        // branch 3 starts with a Capture, and branch 4 starts with a String and has its Capture
        // second.
        switch(branch) {
            case 0:
                return NetworkObjectController.afterFetch((NetworkObjectController)firstArg, (ParseObject.State)secondArg, (ParseDecoder)thirdArg, task);
            case 1:
                return OfflineQueryLogic$9.afterMatchesConstraint((OfflineQueryLogic.ConstraintMatcher)firstArg, (ParseObject)secondArg, (ParseSQLiteDatabase)thirdArg, task);
            case 2:
                return OfflineStore.afterPinAll((OfflineStore)firstArg, (List)secondArg, (ParseSQLiteDatabase)thirdArg, task);
            case 3:
                return OfflineStore.afterCreateMatcher((Capture)firstArg, (OfflineQueryLogic.ConstraintMatcher)secondArg, (ParseSQLiteDatabase)thirdArg, task);
            case 4:
                return OfflineStore.afterFindPin((String)firstArg, (Capture)secondArg, (ParseSQLiteDatabase)thirdArg, task);
            case 5:
                return ParseFileController.afterUpload((ParseFileController)firstArg, (ParseFile.State)secondArg, (byte[])thirdArg, task);
            // Branch 6 and any unlisted value run afterInsertOrThrow with a database, a string and
            // ContentValues.
            default:
                return ParseSQLiteDatabase.afterInsertOrThrow((ParseSQLiteDatabase)firstArg, (String)secondArg, (ContentValues)thirdArg, task);
        }
    }
}
