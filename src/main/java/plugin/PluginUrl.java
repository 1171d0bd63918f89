package plugin;

import java.util.List;

import request.RenviTro;
import request.RenviTroCreator;

/**
 * A link that names a plugin: the plugin is the first path segment below the app URL, or the
 * host of a custom-scheme link (kgo://qrscanner?...).
 */
public final class PluginUrl {
    public final RenviTro link;

    public PluginUrl(String url) {
        this.link = RenviTroCreator.create(url);
    }

    /** The plugin's name, or null for a link that names none. */
    public String getName() {
        if (link == null) {
            return null;
        }
        String pluginPath = link.getAppPath();
        if (pluginPath != null) {
            String[] parts = pluginPath.split("[/?#]", 2);
            return parts[0].isEmpty() ? null : parts[0];
        }
        if (!link.isReadOnly()) {
            return link.getHost();
        }
        List<String> segments = link.getSegments();
        return segments.isEmpty() ? null : segments.get(0);
    }
}
