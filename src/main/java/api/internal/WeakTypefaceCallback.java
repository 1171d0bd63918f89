/*
 * Forwards an event to ApiClientImpl.handleEvent through a weak reference, so it does not keep the
 * client alive and does nothing once the client is collected.
 */
package api.internal;

import java.lang.ref.WeakReference;

import events.EventCallback;

public final class WeakTypefaceCallback
        extends EventCallback {

    public WeakReference<ApiClientImpl> callbackRef;

    public WeakTypefaceCallback(ApiClientImpl client) {
        this.callbackRef = new WeakReference<>(client);
    }

    @Override
    public final void onEvent() {
        ApiClientImpl client = this.callbackRef.get();
        if (client == null) {
            return;
        }
        ApiClientImpl.handleEvent(client);
    }
}
