/*
 * Click listener that toggles the owning NavDrawer's drawer on every click, whichever view was
 * tapped.
 */
package app.tordelor.nav;

import android.view.View;

public final class NavClickListener implements View.OnClickListener {
    public final NavDrawer owner;

    public NavClickListener(NavDrawer owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NavDrawer navDrawer = owner;

        navDrawer.drawer.toggle();
    }
}
