/*
 * Client variant that rejects connection use. connect and isConnected always throw
 * UnsupportedOperationException with the same fixed message, so any API calling them fails at
 * once.
 */
package api.internal;

import api.ApiClient;

public class ConnectionlessClient
extends ApiClient {

    public ConnectionlessClient() {
        this.unsupportedMessage = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }

    @Override
    public final void connect() {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final boolean isConnected() {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    public final String unsupportedMessage;
}
