/*
 * Disposable handle that, when disposed, removes every pending post of the given Runnable from the
 * given Handler, so the scheduled run never happens.
 */
package app.dispatch;

import android.os.Handler;

import kotlinx.coroutines.DisposableHandle;

public final class HandlerCallbackCanceller implements DisposableHandle {
    public final Handler host;
    public final Runnable callback;

    public HandlerCallbackCanceller(Handler host, Runnable callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        host.removeCallbacks(callback);
    }
}
