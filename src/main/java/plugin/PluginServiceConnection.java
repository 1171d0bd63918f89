package plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import plugin.model.PluginInfo;

/**
 * Keeps the bound plug-in service in its PluginInfo while the binding lasts.
 */
public final class PluginServiceConnection implements ServiceConnection {
    public final PluginInfo pluginInfo;

    public PluginServiceConnection(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof PluginBinder) {
            pluginInfo.service = ((PluginBinder) binder).service;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        pluginInfo.service = null;
    }
}
