package plugin;

/**
 * A plug-in service that is told each time an app activity starts.
 */
public interface BackgroundPlugin {
    void onActivityStart();
}
