/*
 * Carries a Capture and a database handle into one of two OfflineStore callbacks, passing both and
 * the completed task through unchanged and without casts.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class CaptureStoreContinuation implements Continuation{

    public final Capture first;
    public final ParseSQLiteDatabase second;
    public final int kind;
    public CaptureStoreContinuation(Capture first, ParseSQLiteDatabase second, int kind){
        this.kind=kind;
        this.first=first;
        this.second=second;
    }


    @Override
    public final Object then(Task task) {
        // Kind 0 selects the first callback; any other kind value, not just 1, goes to the second.
        switch(kind){
            case 0: return OfflineStore.D(first,second,task);
            default: return OfflineStore.g0(first,second,task);
        }
    }
}
