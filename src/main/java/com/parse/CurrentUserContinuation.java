/*
 * Binds a cached current-user controller and a user to one of two CachedCurrentUserController
 * callbacks, which receive the pair and the completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class CurrentUserContinuation implements Continuation {

    public final CachedCurrentUserController first;
    public final ParseUser second;
    public final int kind;

    public CurrentUserContinuation(CachedCurrentUserController first, ParseUser second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object then(Task task) {
        // Only kind 0 is tested; every other value falls through to the second callback.
        switch (kind) {
            case 0:
                return CachedCurrentUserController.a(first, second, task);
            default:
                return CachedCurrentUserController.c(first, second, task);
        }
    }
}
