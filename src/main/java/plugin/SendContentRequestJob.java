package plugin;

/**
 * A class named by a SYNC_START_CLASS meta-data entry: created with no arguments and started once
 * the plug-ins are loaded.
 */
public interface SendContentRequestJob {
    void start();
}
