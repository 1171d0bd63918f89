/*
 * Posted on the UI thread when a pending menu reload meets new navigation menu data; refreshes the
 * activity's menus.
 */
package welbemex.tordelor.activity;

public final class NavigationMenuRunnable implements Runnable {
    public final ModuleActivity activity;

    public NavigationMenuRunnable(ModuleActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.updateMenusForCurrentFragment();
    }
}
