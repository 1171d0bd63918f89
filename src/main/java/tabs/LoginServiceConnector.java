package tabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * Binds to the Custom Tabs provider while the login activity is visible, so the provider is warmed
 * up before the login page opens in a tab.
 */
public final class LoginServiceConnector {
    public CustomTabsSession session;
    public ServiceConnection connection;

    /**
     * Does nothing when no Custom Tabs provider is installed.
     */
    public void bind(Context context) {
        String packageName = CustomTabsClient.getPackageName(context, null);
        if (packageName == null) {
            return;
        }
        CustomTabsServiceConnection tabsConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0L);
                session = client.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                session = null;
            }
        };
        connection = tabsConnection;
        CustomTabsClient.bindCustomTabsService(context, packageName, tabsConnection);
    }
}
