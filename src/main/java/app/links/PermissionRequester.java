package app.links;

/**
 * Asks the user for a runtime permission and reports the answer.
 */
public interface PermissionRequester {

    /** The answer to one permission request. */
    interface PermissionResultCallback {
        void onGranted();

        void onDenied();
    }
}
