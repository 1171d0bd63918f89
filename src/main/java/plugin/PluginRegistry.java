/*
 * Holds the registered plugins in static maps and finds the plugin for a request.
 * getPluginForRequest reads the plugin URL from a deep link, and getPluginForUrl looks the plugin
 * up by name in plugins and checks the requested version against its version. The returned plugin
 * is the shared instance from the map. Its extras are set on each lookup, so a later lookup
 * replaces what an earlier one stored.
 */
package plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;





import logging.Logger;

import plugin.model.Plugin;
import plugin.model.PluginBase;
import plugin.model.PluginInfo;

import request.DeepLink;
import request.RenviTro;

import app.links.LinkUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PluginRegistry {

    public static HashMap<String,Plugin> plugins = new HashMap<>();
    public static HashMap<String,PluginInfo> pluginsByName = new HashMap<>();
    public static HashSet<PluginInfo> pluginSet = new HashSet<>();

    public static PluginBase getPluginForUrl(PluginUrl pluginUrl) {
        Logger.info("get plugin with pluginurl");
        final Plugin plugin = plugins.get(pluginUrl.getName());
        if (plugin != null) {
            final String inRequestPluginVer;
            RenviTro deepLink = (RenviTro)pluginUrl.link;
            java.util.Objects.requireNonNull(deepLink);
            // A request without _renvitro_version counts as version "1", so it only matches plugins
            // whose version compares at or below "1".
            if (deepLink.hasParam("_renvitro_version")) {
                deepLink = (RenviTro)pluginUrl.link;
                inRequestPluginVer = deepLink.getParam("_renvitro_version");
            } else {
                inRequestPluginVer = "1";
            }

            // A plugin is returned only when compareVersions of the requested version against the
            // plugin's version is zero or more.
            if (LinkUtils.compareVersions(inRequestPluginVer, plugin.version) >= 0) {
                // prepare params
                final Bundle params = new Bundle();
                final String paramStr = ((RenviTro)pluginUrl.link) != null ? ((RenviTro)pluginUrl.link).getType() : null;
                if (!TextUtils.isEmpty(paramStr)) {
                    // The Bundle keys come from the link's header key set, while each value comes
                    // from the link's parameter of the same name and may be null.
                    Map headers = ((RenviTro)pluginUrl.link) != null ? ((RenviTro)pluginUrl.link).getHeaders() : null;
                    if (headers == null) {
                        headers = java.util.Collections.emptyMap();
                    }
                    if (!headers.isEmpty()) {
                        Map headers2 = ((RenviTro)pluginUrl.link) != null ? ((RenviTro)pluginUrl.link).getHeaders() : null;
                        if (headers2 == null) {
                            headers2 = java.util.Collections.emptyMap();
                        }

                        for(String key : (Set<String>) headers2.keySet()) {
                            final RenviTro param = (RenviTro)pluginUrl.link;
                            final String value = param != null ? param.getParam(key) : null;
                            params.putString(key, value);
                            Logger.debug("plugin param going into Bundle: " + key);
                        }

                        plugin.extras = params;
                        return plugin;
                    }
                }

                // No type or no headers means the plugin is returned with extras cleared, so
                // nothing from an earlier lookup carries over.
                plugin.extras = null;
                return plugin;
            }
        }
        Logger.info(new StringBuilder().append("No matching plugin with name: ").append(pluginUrl.getName()).toString());
        return null;
    }


    public static PluginBase getPluginForVersion(String inRequestPluginName, String inRequestPluginVer) {
        final Plugin plugin = plugins.get(inRequestPluginName);
        Logger.info("get plugin with version");
        // Null when no plugin has that name or when the requested version compares below the
        // plugin's.
        if (plugin != null && LinkUtils.compareVersions(inRequestPluginVer, plugin.version) >= 0) {
            return plugin;
        }
        return null;
    }

    public static PluginBase getPluginForRequest(DeepLink action) {
        // For web and external hosts, only a plugin link's title is used as the plugin URL,
        // decoded first. Other links of these hosts return null.
        if ("web".equals(action.getHost()) || "external".equals(action.getHost())) {
            final String urla;
            if (action.isPluginLink()) {
                urla = action.getTitle();
            }else {
                urla = null;
            }
            if (urla != null) {
                String uri = Uri.decode(urla);
                PluginUrl pluginUrl = new PluginUrl(uri);
                return getPluginForUrl(pluginUrl);
            }
        }
        else if ("native_plugin".equals(action.getHost())) {
            // For native_plugin, the description is used as the plugin URL without decoding. Any
            // other host gives null.
            final String pluginUrlString = action.getDescription();
            PluginUrl pluginUrl = new PluginUrl(pluginUrlString);
            return getPluginForUrl(pluginUrl);
        }
        return null;
    }
}
