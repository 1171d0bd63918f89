/*
 * Contract for a connection state object. ConnectionManager keeps the current one in its state
 * field and forwards connect, execute and client callbacks to it.
 */
package api.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.a_2;

import api.Api;
import api.Result;
import common.ConnectionResult;

public interface ConnectionCallbacks {

    boolean isConnected();

    void connect();

    <A extends Api.AnyClient, T extends a_2<? extends Result, A>> T execute(T call);

    void onConnectionSuspended(int cause);

    void onConnectionBegin();

    void onConnectionFailed(ConnectionResult result, Api<?> api, boolean optional);

    void onConnected(Bundle connectionHint);
}
