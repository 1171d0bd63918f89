package plugin.model;

/**
 * A plug-in found in the manifest: the component named by its com.welbemex.PluginName and
 * com.welbemex.PluginVersion meta-data.
 */
public abstract class PluginBase {
    public final String name;
    public final String version;

    protected PluginBase(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
