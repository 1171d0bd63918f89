/*
 * Forwards a background-state change to ApiManager's handler as a message with id 1 carrying the
 * flag as a Boolean, so it is handled on that handler's looper thread.
 */
package api.internal;

import android.os.Handler;

public final class ConnectionStateListener
        implements BackgroundDetector.Listener {

    @Override
    public final void onBackgroundStateChanged(boolean bl) {
        Handler handler = this.manager.handler;
        handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(bl)));
    }

    public ConnectionStateListener(ApiManager manager) {
        this.manager = manager;
    }

    public final ApiManager manager;
}
