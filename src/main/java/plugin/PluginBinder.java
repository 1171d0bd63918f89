package plugin;

import android.app.Service;
import android.os.Binder;

/**
 * What a plug-in service returns from onBind, so the app can reach the service itself.
 */
public class PluginBinder extends Binder {
    public final Service service;

    public PluginBinder(Service service) {
        this.service = service;
    }
}
