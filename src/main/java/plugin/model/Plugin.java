package plugin.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import request.DeepLink;

/**
 * An activity plug-in. It is started for result (request 45) with its extras and the
 * originalRenviTro extra; it hands a link back to the app with result 111 and the "url" extra.
 */
public class Plugin extends PluginBase {
    public static final int RESULT_OPEN_URL = 111;

    public final Class<? extends Activity> activityClass;
    /**
     * Params of the request that matched last; set by PluginRegistry on every match.
     */
    public Bundle extras;

    public Plugin(String name, String version, Class<? extends Activity> activityClass) {
        super(name, version);
        this.activityClass = activityClass;
    }

    /**
     * Ends the plug-in activity and asks the app to open the link.
     */
    public static void open(Activity activity, DeepLink deepLink) {
        Intent result = new Intent();
        result.putExtra("url", deepLink.getUrl());
        activity.setResult(RESULT_OPEN_URL, result);
        activity.finish();
    }
}
