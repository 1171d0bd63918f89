/*
 * Wraps a ClientRunner's handleConnected call in a Runnable for whichever thread or handler
 * executes it.
 */
package api.internal;

public final class ConnectRunnable
        implements Runnable {

    public ConnectRunnable(ApiManager.ClientRunner runner) {
        this.callback = runner;
    }

    @Override
    public final void run() {
        this.callback.handleConnected();
    }

    public final ApiManager.ClientRunner callback;
}
