/*
 * Opens a login page in a Custom Tab, falling back to the system browser when no Custom Tabs
 * package is found. The URL comes from the "LoginActivity" extra and is resolved through
 * ModuleActivity.createRenviTro. The toolbar is tinted from an extra or a default color. The first
 * onResume launches the tab and sets loginLaunched. The next onResume, on returning from the tab,
 * returns NO_RESULT_CODE and finishes. LoginServiceConnector is bound in onStart and unbound in
 * onStop. onNewIntent merges new extras into the current intent.
 */
package welbemex.tordelor.activity;

import app.resourceids.LayoutResources;

import app.resourceids.Ids;

import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.core.content.ContextCompat;

import app.links.IntentLauncher;
import logging.Logger;
import request.RenviTro;
import app.resourceids.StringResources;
import tabs.LoginServiceConnector;
import welbemex.tordelor.R;

public class TabLoginActivity extends AppCompatActivity implements Momentary {
	/**
	 * RESULT_OK is -1, so this evaluates to 0, the same value as RESULT_CANCELED.
	 */
	public static final int NO_RESULT_CODE = RESULT_OK + 1;
	/**
	 * Request code the login tab is started with; its cancelled result ends the login in progress.
	 */
	public static final int RESULT_DONE = 30;
	public LoginServiceConnector loginServiceConnector;
	/**
	 * Kept only in memory, so a recreated activity starts again with false.
	 */
	public boolean loginLaunched = false;

	@Override
	public final void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_login);

		loginServiceConnector = new LoginServiceConnector();
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null) {
			this.getIntent().putExtras(intent.getExtras());
		}
		Logger.debug("new tab activity intent");

	}

	@Override
	public final void onResume() {
		super.onResume();

		if (super.findViewById(Ids.loginLoader) != null) {
			super.findViewById(Ids.loginLoader).setVisibility(View.VISIBLE);
		}

		Bundle extra = this.getIntent().getExtras();

		// A missing extra bundle, no "LoginActivity" key, or a tab already launched all end the
		// activity with NO_RESULT_CODE and the current intent.
		if (extra == null || !extra.containsKey("LoginActivity") || loginLaunched) {
			this.setResult(NO_RESULT_CODE, this.getIntent());
			finish();
		} else {
			Integer backgroundColor = null;
			if (extra.containsKey(this.getString(StringResources.top_navigation_bar_theme_background_color))) {
				backgroundColor = extra.getInt(this.getString(StringResources.top_navigation_bar_theme_background_color));
			}
			String loginUrl = extra.getString("LoginActivity");
			// A relative login URL is resolved to a full one. createRenviTro returns null only for a
			// null URL, which is then passed on unchanged.
			RenviTro nextUrl = ModuleActivity.createRenviTro(loginUrl);
			if(nextUrl!=null) {
				loginUrl = nextUrl.getFullUrl();
			}
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			final Bundle extras = new Bundle();
			// The Custom Tabs protocol treats an intent carrying the session extra, even with a
			// null binder, as a Custom Tab request.
			extras.putBinder("android.support.customtabs.extra.SESSION", null);
			intent.putExtras(extras);
			if (backgroundColor == null) {
				intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", this.getResources().getColor(R.color.defaultNavbarBackgroundColor));
			} else {
				intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", backgroundColor.intValue());
			}
			// 1 asks the tab to show the page title.
			intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
			intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
			Logger.debug("open tab");
			Uri uri = Uri.parse(loginUrl);
			// A null package means no Custom Tabs browser was found, so the URL is opened with
			// IntentLauncher instead.
			String packageName = CustomTabsClient.getPackageName(this, null);
			if (packageName == null) {
				IntentLauncher.openUrl(this, loginUrl);
				Logger.debug("fallback to system browser for login!");
			} else {
				intent.setPackage(packageName);
				intent.setData(uri);
				ContextCompat.startActivity(this, intent, null);
			}
			// Set in both branches, so returning to this activity takes the finish path above.
			loginLaunched = true;
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		loginServiceConnector.bind(this);
	}

	@Override
	public final void onStop() {
		super.onStop();
		LoginServiceConnector connector = loginServiceConnector;
		ServiceConnection connection = connector.connection;
		// Unbinding only happens with a live connection. Clearing the fields afterwards keeps a
		// later onStop from unbinding twice.
		if (connection != null) {
			unbindService(connection);
			connector.session = null;
			connector.connection = null;
		}
	}
}
