/*
 * Holds a listener and delivers notifications to it on a given looper's thread. notifyListener
 * posts a ListenerNotifier as message 1, and the handler passes it the current listener or reports
 * that none is set. The key pairs the listener's identity with a type string.
 */
package api.internal;

import android.os.Looper;
import android.os.Message;

import androidx.biometric.u_2;

import handlers.BaseHandler;

public final class ListenerHolder<L> {

    public ListenerHolder(Looper looper, L listener, String listenerType) {
        this.handler = new ListenerHandler(looper);
        u_2.J(listener, "Listener must not be null");
        this.listener = listener;
        u_2.E(listenerType);
        // The key is built from the original listener, so it stays usable after the listener field
        // is cleared.
        this.key = new ListenerKey<>(listener, listenerType);
    }

    public final void notifyListener(ListenerNotifier<? super L> notifier) {
        Message message = this.handler.obtainMessage(1, notifier);
        this.handler.sendMessage(message);
    }

    public static final class ListenerKey<L> {

        public ListenerKey(L listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof ListenerKey)) {
                return false;
            }
            ListenerKey other = (ListenerKey) object;
            // Listeners compare by reference, not equals, so two distinct but equal listener
            // objects with the same type give different keys.
            return this.listener == other.listener && this.type.equals(other.type);
        }

        @Override
        public final int hashCode() {
            // identityHashCode matches the reference check in equals, so the hash never depends on
            // the listener's own hashCode.
            return System.identityHashCode(this.listener) * 31 + this.type.hashCode();
        }

        public final L listener;
        public final String type;
    }

    public final class ListenerHandler
            extends BaseHandler {

        public ListenerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            u_2.x(message.what == 1);
            ListenerHolder<L> holder = ListenerHolder.this;
            ListenerNotifier notifier = (ListenerNotifier) message.obj;
            L current = holder.listener;
            // The volatile listener is read once into current, so a clear between the check and
            // the call cannot lead to a null call.
            if (current == null) {
                notifier.onListenerUnavailable();
                return;
            }
            try {
                notifier.onListenerAvailable(current);
            } catch (RuntimeException runtimeException) {
                notifier.onListenerUnavailable();
                throw runtimeException;
            }
        }
    }

    public interface ListenerNotifier<L> {

        void onListenerAvailable(L listener);

        void onListenerUnavailable();
    }

    public final ListenerHandler handler;
    /**
     * UnregisterCall sets this to null; notifications handled after that get
     * onListenerUnavailable.
     */
    public volatile L listener;
    public final ListenerKey<L> key;
}
