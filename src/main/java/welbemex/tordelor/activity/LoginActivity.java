/*
 * A short-lived screen that turns its launching intent, including the query of a deep link, into
 * login parameters. It submits them when the login handler accepts them and then hands over to the
 * main content activity. onNewIntent merges fresh extras into the stored intent so that the
 * following onResume reads them. Login results come back through onLoginResult, which decides on
 * the UI thread whether to open the default page, start a ModuleActivity or route the URL. Every
 * finish uses a fade transition.
 */
package welbemex.tordelor.activity;

import app.resourceids.LayoutResources;

import app.resourceids.Ids;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.tordelor.api.LoginCallback;
import app.links.LoginRequirements;
import kotlin.collections.CollectionsKt;
import app.dependencies.EntryPointDependencies;
import logging.Logger;
import kotlin.collections.MapsKt;
import loginparams.LoginParams;
import loginparams.LoginParamsHandler;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.content.TordelorContentActivity;
import app.tordelor.nav.UrlRouter;
import plugin.AppInfo;
import app.resourceids.StringResources;
import welbemex.tordelor.R;
import app.site.AppState;

public class LoginActivity extends KGOCallbacksSuperActivity implements LoginCallback.ResultListener, Momentary {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_login);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();

        if (extras != null) {
            // getIntent() is not replaced by the new intent, so its extras are merged into the
            // original one for onResume, which runs next, to read.
            getIntent().putExtras(extras);
        }

        Logger.log("new intent");
    }

    @Override
    public final void onResume() {
        AppInfo.update();
        super.onResume();
        Logger.log("resume login activity");
        int loginLoader = Ids.loginLoader;
        if (findViewById(loginLoader) != null) {
            findViewById(loginLoader).setVisibility(View.VISIBLE);
        }

        // A deep link (the site's login returning from the browser) carries its values in its query.
        getIntent().putExtras(LoginRequirements.parse(getIntent().getDataString()));
        // Copy the intent extras into a map of string values
        BaseBundle extras = getIntent().getExtras();
        Iterable<String> keys = extras.keySet();
        // The map is sized from the key count with a floor of 16; a handful of keys, say 5, gives
        // a computed capacity under 16, so 16 is used.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keys, 10));
        Map<String, String> params = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = extras.get(key);
            // Every value is turned into its string form, and a null value is kept as a null entry
            // rather than dropped.
            params.put(key, value != null ? value.toString() : null);
        }
        LoginParams loginInfo = LoginParams.create(params, null);
        LoginParamsHandler loginParamsHandler = ((TordelorApplication) getApplication()).appComponent.getLoginParamsHandler();
        // Parameters the handler does not accept are ignored, and the screen still moves on below.
        if (loginParamsHandler.accepts(loginInfo)) {
            loginParamsHandler.submit(loginInfo);
        }

        // The content activity is started on every resume, whether or not anything was submitted,
        // and this screen finishes right away.
        Intent intent = new Intent(this, TordelorContentActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onLoginResult(final String url, final boolean useActivity) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A null or empty URL shows a generic error toast and falls back to the app's
                // default URL.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(LoginActivity.this, StringResources.generic_error_description, Toast.LENGTH_SHORT).show();
                    UrlRouter.openModuleUrl(LoginActivity.this, AppState.defaultUrl);
                } else if (useActivity) {
                    // Only this path clears UrlRouter.relaunching and finishes the screen; the
                    // other two paths leave both as they are.
                    UrlRouter.startActivitySafely(LoginActivity.this, ModuleActivity.newIntent(LoginActivity.this, url), 0);
                    UrlRouter.relaunching = false;
                    finish();
                } else {
                    UrlRouter.openModuleUrl(LoginActivity.this, url);
                }
            }
        });
    }

    public static final int RESULT_NONE = 0;
    /**
     * This field is read from TordelorApplication.instance when the activity is constructed, so
     * the application instance must already be set by then.
     */
    public final EntryPointDependencies appSettings = TordelorApplication.instance.appComponent;

    @Override
    public final void finish() {
        super.finish();
        // The fade applies to every finish, including the ones in onResume and onLoginResult.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
