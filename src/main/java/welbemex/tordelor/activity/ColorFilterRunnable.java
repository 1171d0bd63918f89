/*
 * Runs one of two UI actions chosen by kind; the target's type must match the kind or the cast
 * fails. Kind 0 tints a Drawable, and any other kind hides a ModuleActivity's action bar and locks
 * its drawer.
 */
package welbemex.tordelor.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.view.ViewCompat;

import logging.Logger;

public final class ColorFilterRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Drawable) this.target).setColorFilter(ViewCompat.MEASURED_STATE_MASK, PorterDuff.Mode.SRC_ATOP);
                return;
            default:
                ModuleActivity moduleActivity = (ModuleActivity) this.target;
                if (moduleActivity.getSupportActionBar() != null) {
                    moduleActivity.getSupportActionBar().setTitle("");
                    moduleActivity.getSupportActionBar().hide();
                }
                // Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED. It is applied even when
                // there is no action bar.
                moduleActivity.drawerLayout.setDrawerLockMode(1);
                Logger.debug("Hiding menus on home screen");
        }
    }

    public ColorFilterRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
