package plugin.model;

import android.app.Service;
import android.content.ServiceConnection;

/**
 * A service plug-in, bound at start-up. While bound, service holds the running service.
 */
public class PluginInfo extends PluginBase {
    public final Class<? extends Service> serviceClass;
    public ServiceConnection connection;
    public Service service;

    public PluginInfo(String name, String version, Class<? extends Service> serviceClass) {
        super(name, version);
        this.serviceClass = serviceClass;
    }
}
