/*
 * Base for an unregister step, holding the listener key that identifies the registration it
 * belongs to.
 */
package api.internal;

import api.Api;

public abstract class ListenerRegistration<A extends Api.AnyClient, L> {

    public final ListenerHolder.ListenerKey<L> listenerKey;

    public ListenerRegistration(ListenerHolder.ListenerKey<L> listenerKey) {
        this.listenerKey = listenerKey;
    }
}
