/*
 * Runs on the UI thread after ApiCallTask posts it, and drives the login call for one page URL. It
 * takes the URL from the task, or from the toolbar tag that fetchPage set, and parses it into the
 * activity's loginExtras. On a return from login it also stores the encrypted authority. It then
 * starts LoginCallback unless the activity is finishing. Finally it clears the shared tag and
 * extras.
 */
package welbemex.tordelor.activity;

import app.resourceids.Ids;

import android.os.Bundle;
import welbemex.tordelor.R;

import app.tordelor.api.LoginCallback;
import app.links.LoginRequirements;
import logging.Logger;
import welbemex.tordelor.login.EncryptServiceV23;
import plugin.AppInfo;
import request.RenviTro;

public final class LoginApiRunnable implements Runnable {
	@Override
	public final void run() {
		if (this.task.url == null) {
			// fetchPage stores the URL under this tag before starting the task, so the tag serves
			// as a fallback when the task carries no URL.
			this.task.url = (String) this.activity.getToolbar().getTag(Ids.content_frame);
		}
		RenviTro currentUrl = ModuleActivity.createRenviTro(this.task.url);
		if (currentUrl != null) {
			this.activity.loginExtras = LoginRequirements.parse(currentUrl.getFullUrl());
			Logger.debug(new StringBuilder("mActivity.mLoginExtras: ").append(this.activity.loginExtras).toString());
		}
		if (this.task.returnFromLogin) {
			Bundle bundle = this.activity.loginExtras;
			bundle.putString("_kgologin_return_api", EncryptServiceV23.encrypt(bundle.getString("_kgologin_authority")));
		}
		ModuleActivity activity = this.activity;

		Logger.debug("activity api call");
		if (!activity.isFinishing()) {
			new LoginCallback(activity, activity.loginExtras, AppInfo.getPreferences(), activity.appComponent.getDeviceMetadataRepository()).startLogin();
		}
		// Clearing both here keeps a later run from picking up this page's URL or login extras.
		this.activity.mToolbar.setTag(R.id.content_frame, null);
		this.activity.loginExtras = null;
	}

	public final ModuleActivity activity;
	public final ModuleActivity.ApiCallTask task;

	public LoginApiRunnable(ModuleActivity.ApiCallTask task, ModuleActivity activity) {
		this.task = task;
		this.activity = activity;
	}
}
