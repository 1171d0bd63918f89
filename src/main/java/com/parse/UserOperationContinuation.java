package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/** Continuation over a user and an operation set, forwarding to the handler chosen by {@code branch}. */
public final class UserOperationContinuation implements Continuation {
    public final int branch;
    public final ParseUser user;
    public final ParseOperationSet operationSet;

    /**
     * Both branches receive the same user and operation set. Only the handler called differs.
     */
    public UserOperationContinuation(ParseUser currentUser, ParseOperationSet set, int i) { branch = i; user = currentUser; operationSet = set; }

    @Override
    public final Object then(Task task) {
        switch(branch) {
            case 0:
                return ParseUser.afterSaveOperations(user, operationSet, task);
            // Any branch other than 0 reverts the operations.
            default:
                return ParseUser.afterRevertOperations(user, operationSet, task);
        }
    }
}
