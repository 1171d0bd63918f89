package app.binding;

/**
 * Data-binding callback for the drawerOpenChanged event of a layout: forwards it to the binding
 * with the callback's source id.
 */
public final class DrawerOpenChangeCallback implements DrawerOpenChangedListener {
    public final Listener target;

    public DrawerOpenChangeCallback(Listener target) {
        this.target = target;
    }

    @Override
    public void openChanged(boolean open) {
        target._internalCallbackOpenChanged(5, open);
    }

    public interface Listener {
        void _internalCallbackOpenChanged(int sourceId, boolean open);
    }
}
