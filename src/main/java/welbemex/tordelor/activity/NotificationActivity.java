/*
 * Opens the page named in a notification's "url" extra through ModuleActivity, which forwards it
 * to TordelorContentActivity. It also adds a NotificationActivity marker and a STATE extra.
 * Without a URL, it starts ModuleActivity with no extras. Both branches finish this activity.
 */
package welbemex.tordelor.activity;

import android.content.Intent;
import android.os.Bundle;

import logging.Logger;
import androidx.appcompat.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {
	@Override
	public final void onResume() {
		super.onResume();
		Bundle extras = getIntent().getExtras();
		String url = null;
		if (extras != null) {
			// A missing key defaults to "", so it is handled the same as an empty URL.
			url = extras.getString("url", "");
		}
		if (extras != null && url != null && !url.isEmpty()) {
			Logger.debug("Opening URL for active app: " + url);
			Intent intent = ModuleActivity.newIntent(this, url);
			intent.putExtra("NotificationActivity", url);
			intent.putExtra("STATE", "STATE_NOTIFICATION_RECEIVED");
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, ModuleActivity.class);
			Logger.warn("notification activity did not send url to open");
			startActivity(intent);
			finish();
		}
	}
}
