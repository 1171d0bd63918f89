/*
 * Static factories for listener keys and holders, plus a set of holders that drops entries once
 * they are no longer strongly reachable.
 */
package api.internal;

import android.os.Looper;

import androidx.biometric.u_2;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ListenerRegistry {

    /**
     * Backed by a WeakHashMap. ListenerHolder does not override equals or hashCode, so membership
     * is by holder identity.
     */
    public final Set<ListenerHolder<?>> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    public static <L> ListenerHolder.ListenerKey<L> createListenerKey(L listener, String listenerType) {
        u_2.J(listener, "Listener must not be null");
        u_2.F(listenerType, "Listener type must not be empty");
        return new ListenerHolder.ListenerKey<>(listener, listenerType);
    }

    public static <L> ListenerHolder<L> createListenerHolder(L listener, Looper looper, String listenerType) {
        u_2.J(listener, "Listener must not be null");
        u_2.J(looper, "Looper must not be null");
        return new ListenerHolder<>(looper, listener, listenerType);
    }
}
