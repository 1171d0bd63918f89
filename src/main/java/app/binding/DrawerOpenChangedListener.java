package app.binding;

/**
 * Listener of the drawerOpenChanged binding adapter: told when the drawer has fully opened or
 * closed.
 */
public interface DrawerOpenChangedListener {
    void openChanged(boolean open);
}
