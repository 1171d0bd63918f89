/*
 * Stores three untyped arguments for a Task continuation. When the task completes, branch picks
 * one of nine handlers, the arguments are cast to that handler's parameter types, and the
 * completed task is appended as the last argument.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Continuation that stores three arguments and forwards them to the handler chosen by {@code branch}. */
public final class TaskArgContinuation implements Continuation {
    public final int branch;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * The constructor does no type checks, so an argument of the wrong type for the chosen branch
     * shows up only as a ClassCastException when then runs.
     */
    public TaskArgContinuation(Object a, Object b, Object c, int i) { branch = i; firstArg = a; secondArg = b; thirdArg = c; }

    @Override
    public final Object then(Task task) {
        // The slot types change with branch. For example, branch 5 needs a database, a string and
        // a String array for afterRawQuery, and branch 7 carries an earlier Task in the third
        // slot.
        switch(branch) {
            case 0:
                return NetworkObjectController.afterSave((NetworkObjectController)firstArg, (ParseObject.State)secondArg, (ParseDecoder)thirdArg, task);
            case 1:
                return OfflineStore.afterSaveLocally((OfflineStore)firstArg, (ParseSQLiteDatabase)secondArg, (ParseObject)thirdArg, task);
            case 2:
                return OfflineStore.afterFetchFiles((ParseObject)firstArg, (JSONObject)secondArg, (Map)thirdArg, task);
            case 3:
                return OfflineStore.afterUnpinAll((OfflineStore)firstArg, (List)secondArg, (ParseSQLiteDatabase)thirdArg, task);
            case 4:
                return ParsePinningEventuallyQueue.afterRunEventuallyPin((ParsePinningEventuallyQueue)firstArg, (EventuallyPin)secondArg, (String)thirdArg, task);
            case 5:
                return ParseSQLiteDatabase.afterRawQuery((ParseSQLiteDatabase)firstArg, (String)secondArg, (String[])thirdArg, task);
            case 6:
                return ParseUser.afterSignUp((ParseUser)firstArg, (ParseOperationSet)secondArg, (String)thirdArg, task);
            case 7:
                return ParseInstallation.afterSaveWithSession((ParseInstallation)firstArg, (String)secondArg, (Task)thirdArg, task);
            // Branch 8 and any value outside 0 to 7 reach afterFind, which also gets a
            // TaskCompletionSource.
            default:
                return ParseQuery.afterFind((ParseQuery)firstArg, (ParseQuery.State)secondArg, (TaskCompletionSource)thirdArg, task);
        }
    }
}
