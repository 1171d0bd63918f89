/*
 * Posted on the UI thread when a pending menu reload meets new user menu data; refreshes the
 * activity's menus.
 */
package welbemex.tordelor.activity;

public final class UserMenuRunnable implements Runnable {
    public final ModuleActivity activity;

    public UserMenuRunnable(ModuleActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.updateMenusForCurrentFragment();
    }
}
