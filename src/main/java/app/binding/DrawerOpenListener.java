package app.binding;

/**
 * Listener of the drawerOpenChanged binding adapter: told when the drawer has fully opened or
 * closed.
 */
public interface DrawerOpenListener {
    void openChanged(boolean open);
}
