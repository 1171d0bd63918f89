package fragment;

/**
 * A content fragment that may show login and logout buttons of its own.
 */
public interface LoginLogoutFragment {
    boolean displaysLoginLogoutButtons();
}
