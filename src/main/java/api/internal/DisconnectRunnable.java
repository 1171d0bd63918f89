/*
 * Wraps a ClientRunner's handleDisconnected call in a Runnable for whichever thread or handler
 * executes it.
 */
package api.internal;

public final class DisconnectRunnable
        implements Runnable {

    public DisconnectRunnable(ApiManager.ClientRunner runner) {
        this.callback = runner;
    }

    @Override
    public final void run() {
        this.callback.handleDisconnected();
    }

    public final ApiManager.ClientRunner callback;
}
