package app.dispatch;

import app.tasks.Cancellable;

/**
 * Cancels a scheduled Runnable by removing its pending posts from the holder's handler.
 */
public final class HandlerCallbackCanceller implements Cancellable {
    public final HandlerHolder host;
    public final Runnable callback;

    public HandlerCallbackCanceller(HandlerHolder host, Runnable callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        // Only queued posts of this exact Runnable are removed; a run already in progress is not
        // stopped.
        host.handler.removeCallbacks(callback);
    }
}
