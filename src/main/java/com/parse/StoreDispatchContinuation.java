/*
 * Two-value continuation used for eighteen callbacks. They belong to the installation and user
 * controllers, the network user controller, the offline object store, the offline store, the
 * command cache, the eventually queue, ParseSQLiteDatabase, ParseObject, ParseQuery and ParseUser.
 * Both values are stored untyped and cast only when then runs, so the kind chosen at construction
 * decides both the callback and how the pair is read. Argument order matters: a
 * TaskCompletionSource goes first for kinds 4 and 9 but second for kinds 10 and 16.
 */
package com.parse;

import android.database.sqlite.SQLiteOpenHelper;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class StoreDispatchContinuation implements Continuation {

    /**
     * For kinds 7 and 8 this is neither an object nor a controller but a String or a query state,
     * paired with a database in second.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * Neither kind nor the values are checked here. A mismatch surfaces as ClassCastException
     * inside then, after the awaited task has finished.
     */
    public StoreDispatchContinuation(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object then(Task task) {
        // Kinds 0 to 16 are matched explicitly; 17 and any other int go to ParseUser.W, which
        // casts first to ParseUser and second to String.
        switch (kind) {
            case 0:
                return CachedCurrentInstallationController.a((CachedCurrentInstallationController) first, (ParseInstallation) second, task);
            case 1:
                return CachedCurrentUserController.e((CachedCurrentUserController) first, (ParseUser) second, task);
            case 2:
                return NetworkUserController.b((NetworkUserController) first, (ParseRESTUserCommand) second, task);
            case 3:
                return OfflineObjectStore.e((OfflineObjectStore) first, (ParseObject) second, task);
            case 4:
                return OfflineStore.j0((TaskCompletionSource) first, (ParseObject) second, task);
            case 5:
                return OfflineStore.C((OfflineStore) first, (ParseSQLiteDatabase) second, task);
            case 6:
                return OfflineStore.y((OfflineStore) first, (String) second, task);
            case 7:
                return OfflineStore.Q((String) first, (ParseSQLiteDatabase) second, task);
            case 8:
                return OfflineStore.h0((ParseQuery.State) first, (ParseSQLiteDatabase) second, task);
            case 9:
                return OfflineStore.W((TaskCompletionSource) first, (String) second, task);
            case 10:
                return ParseCommandCache.c((ParseRESTCommand) first, (TaskCompletionSource) second, task);
            case 11:
                return ParsePinningEventuallyQueue.j((ParsePinningEventuallyQueue) first, (String) second, task);
            case 12:
                return ParsePinningEventuallyQueue.a((ParsePinningEventuallyQueue) first, (EventuallyPin) second, task);
            case 13:
                return ParseSQLiteDatabase.o((ParseSQLiteDatabase) first, (SQLiteOpenHelper) second, task);
            case 14:
                return ParseObject.s((ParseACL) first, (ParseUser) second, task);
            case 15:
                return ParseObject.L((List) first, (String) second, task);
            case 16:
                return ParseQuery.b((ParseQuery) first, (TaskCompletionSource) second, task);
            default:
                return ParseUser.W((ParseUser) first, (String) second, task);
        }
    }
}
