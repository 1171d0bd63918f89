/*
 * Runs the connection lifecycle for a set of API clients by delegating each operation to a
 * swappable state object, starting in DisconnectedState. The connected, suspended and failed
 * callbacks take the shared lock themselves before forwarding to the current state. connect,
 * execute and disconnect instead expect the caller to hold it already. Deferred work is posted as
 * StateTask messages to StateHandler, which runs a task only while the state it was made for is
 * still current. resetState swaps in a fresh DisconnectedState and wakes the threads waiting on
 * condition.
 */
package api.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.api.internal.a_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import javax.annotation.concurrent.GuardedBy;

import api.Api;
import api.Result;
import common.ApiAvailability;
import common.ConnectionResult;
import shared.ClientSettings;
import signin.SignInClient;
import signin.SignInOptions;

public final class ConnectionManager
        implements ApiConnection,
                   ConnectionEvents {

    public ConnectionManager(Context context, ApiClientImpl owner, Lock lock, Looper looper, ApiAvailability apiAvailability,
            Map<Api.ClientKey<?>, Api.Client> clientCallbacks, ClientSettings clientSettings, Map<Api<?>, Boolean> apiOptional,
            Api.ClientBuilder<? extends SignInClient, SignInOptions> clientBuilder, ArrayList<ClientCallbacks> arrayList,
            ManagerCallbacks callbacks) {
        this.context = context;
        this.lock = lock;
        this.apiAvailability = apiAvailability;
        this.clientCallbacks = clientCallbacks;
        this.clientSettings = clientSettings;
        this.apiOptional = apiOptional;
        this.clientBuilder = clientBuilder;
        this.owner = owner;
        this.callbacks = callbacks;
        // Points every ClientCallbacks in the list at this manager through its manager field,
        // before any state object is created.
        Iterator<ClientCallbacks> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            iterator.next().manager = this;
        }
        this.handler = new StateHandler(this, looper);
        // The condition comes from the same lock, so waiters must hold that lock; resetState's
        // signalAll releases them.
        this.condition = lock.newCondition();
        this.state = new DisconnectedState(this);
    }

    @Override
    @GuardedBy("mLock")
    public final void disconnect() {
        // Pending results are cleared only while the current state reports connected; otherwise
        // the call does nothing.
        if (this.state.isConnected()) {
            this.pendingResults.clear();
        }
    }

    @Override
    @GuardedBy("mLock")
    public final <A extends Api.AnyClient, T extends a_2<? extends Result, A>> T execute(T call) {
        call.l();
        return this.state.execute(call);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        // Unlike connect, execute and disconnect, the three client callbacks take the lock
        // themselves before reaching the state object.
        Lock lock = this.lock;
        lock.lock();
        try {
            this.state.onConnectionSuspended(cause);
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public final void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        // Child lines get two extra spaces. String.valueOf turns a null prefix into the text null
        // instead of throwing.
        String innerPrefix = String.valueOf(prefix).concat("  ");
        printWriter.append(prefix).append("mState=").println(this.state);
        // Iterates the APIs in apiOptional and looks up each one's client in clientCallbacks by
        // its client key.
        for (Api<?> api : this.apiOptional.keySet()) {
            printWriter.append(prefix).append(api.name).println(":");
            this.clientCallbacks.get(api.getClientKey()).dump(innerPrefix, printWriter);
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result, Api<?> api, boolean optional) {
        Lock lock = this.lock;
        lock.lock();
        try {
            this.state.onConnectionFailed(result, api, optional);
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public final void onConnected(Bundle bundle) {
        Lock lock = this.lock;
        lock.lock();
        try {
            this.state.onConnected(bundle);
        }
        finally {
            lock.unlock();
        }
    }

    public final void postStateTask(StateTask task) {
        // Message id 1 is the one StateHandler runs as a StateTask under the lock.
        Message message = this.handler.obtainMessage(1, task);
        this.handler.sendMessage(message);
    }

    public final void resetState() {
        Lock lock = this.lock;
        lock.lock();
        try {
            // Replacing the state object makes every StateTask queued for the old state stale.
            this.state = new DisconnectedState(this);
            this.state.onConnectionBegin();
            // Wakes all threads waiting on condition; each must reacquire the lock before it
            // continues.
            this.condition.signalAll();
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public final boolean isConnected() {
        // Reads the volatile state without locking, so the answer can change right after it
        // returns.
        return this.state instanceof ConnectedState;
    }

    @Override
    @GuardedBy("mLock")
    public final void connect() {
        // The caller must already hold the lock, as the GuardedBy annotation states.
        this.state.connect();
    }

    public final Map<Api<?>, Boolean> apiOptional;
    public final ApiAvailability apiAvailability;
    public final Map<Api.ClientKey<?>, Api.Client> clientCallbacks;
    public final ClientSettings clientSettings;
    public final ManagerCallbacks callbacks;
    public final Lock lock;
    public final HashMap pendingResults = new HashMap<>();
    public int attemptCount;
    public final Api.ClientBuilder<? extends SignInClient, SignInOptions> clientBuilder;
    /**
     * Volatile so that isConnected can read it without the lock; the write in resetState happens
     * under the lock.
     */
    public volatile ConnectionCallbacks state;
    public final ApiClientImpl owner;
    public final StateHandler handler;
    public final Context context;
    public final Condition condition;
}
