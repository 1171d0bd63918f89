package welbemex.tordelor.activity;

import logging.Logger;
import app.tordelor.nav.UrlRouter;

/**
 * Runs one UI action for ModuleActivity. updateMenus posts mode 0 when no usable content fragment
 * is shown.
 */
public final class ModuleActionRunnable implements Runnable {
	/*
	 * Mode 0 updates the action bar and locks the drawer closed, mode 1 pops
	 * the back stack, any other mode shows the bottom loader.
	 */

	@Override
	public final void run() {
		switch (this.mode) {
		case 0:
			ModuleActivity activity = this.activity;
			if (activity.getSupportActionBar() != null) {
				activity.getSupportActionBar().hide();
			}
			activity.supportInvalidateOptionsMenu();
			activity.drawerLayout.setDrawerLockMode(1);
			return;
		case 1:
			activity = this.activity;
			Logger.debug("popping backstack again due to invalid parent url");
			UrlRouter.popBackStack(activity);
			return;
		// Every mode other than 0 and 1 lands here.
		default:
			this.activity.showBottomLoader();
			return;
		}
	}

	public final ModuleActivity activity;
	public final int mode;

	public ModuleActionRunnable(ModuleActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}
}
